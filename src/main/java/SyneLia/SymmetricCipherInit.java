/*
 * Builds the symmetric transform for one algorithm. The name is lowercased to pick a factory, with
 * GCM names getting their own factory. Optional BlockSize and FeedbackSize come from a
 * comma-separated property string, then the key, IV and positive sizes are applied. Finally an
 * encryptor or decryptor is stored in transform.
 */
package SyneLia;

public class SymmetricCipherInit extends CipherProvider {
	
	@Override
	public void init(String algorithm, byte[] key, byte[] iv, boolean forEncryption, int keySize, int tagSize, String props) throws CipherException {
		// Matching is case-insensitive, and algorithm must be non-null.
		String lower = algorithm.toLowerCase();
		
		if (lower.equals("aes-gcm") || lower.equals("aesgcm")) {
			cipher = new GcmCipherFactory(lower, null);
		} else if (lower.equals("aes") || lower.equals("3des") || lower.equals("tripledes") || lower.equals("des") || lower.equals("cast5") || lower.equals("cast128") || lower.equals("blowfish") || lower.equals("arcfour") || lower.equals("chacha20-poly1305") || lower.equals("aes-ccm")) {
			cipher = new SymmetricCipherFactory(lower, null);			
		} else {
			throw new CipherException("Could not create symmetric algorithm: \"" + algorithm + "\" not supported.");
		}
		
		int feedbackSize = 0;
		// props must be non-null. "BlockSize=16,FeedbackSize=8" sets the block size immediately
		// and keeps 8 for after the key is set. Entries that do not split into exactly two parts
		// on "=", and unknown names, are ignored.
		if (props.length() > 0) {
			String[] temp = props.split(",");
			for (int i = 0;i < temp.length;i++) {
				String[] nvp = temp[i].split("=");
				if (nvp.length == 2) {
					TextBuffer name = new TextBuffer();
					TextBuffer val = new TextBuffer();
					
					name.set(nvp[0]);
					val.set(nvp[1]);
					
					if (name.matchesText("BlockSize")) {
						cipher.setBlockSize(val.toInt());
					} else if (name.matchesText("FeedbackSize")) {
						feedbackSize = val.toInt();
					}
				}
			}
		}
		
		cipher.setKey(key);
		// An empty IV leaves the cipher's IV unset. iv itself must be non-null.
		if (iv.length > 0) {
			cipher.setIv(iv);
		}
		// Zero or negative sizes leave the factory's defaults in place.
		if (feedbackSize > 0) {
			cipher.setFeedbackSize(feedbackSize);
		}
		if (keySize > 0) {
			cipher.setKeySize(keySize);
		}
		if (tagSize > 0) {
			cipher.setTagSize(tagSize);
		}
		
		encrypting = forEncryption;
		// The transform is created last so it reflects every setting applied above.
		if (encrypting) {
			transform = cipher.createEncryptor();
		} else {
			transform = cipher.createDecryptor();
		}
	}
}
