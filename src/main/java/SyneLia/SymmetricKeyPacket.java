/*
 * OpenPGP symmetric-key encrypted session key packet, tag 3: a version, a cipher algorithm octet,
 * an S2K specifier and an optional encrypted session key. Each getter and setAlgorithm calls
 * ensureParsed first, so fields reflect the parsed body, and setAlgorithm marks the packet changed
 * only when the value differs. encode derives a key from the passphrase through the S2K specifier
 * and, when an encrypted key is present, turns it into the session key.
 */
package SyneLia;

import java.util.Arrays;

public class SymmetricKeyPacket extends PgpPacket
{

	private int version;

	private byte algorithm;

	private S2kSpecifier s2k;

	private TextBuffer encryptedKey;

	public SymmetricKeyPacket()
	{
		s2k = new S2kSpecifier();
		encryptedKey = new TextBuffer();
		setTag(3);
		// New packets default to version 4, the only version parseBody accepts, and to algorithm
		// 3.
		version = 4;
		algorithm = 3;
	}

	public int getVersion()
	{
		ensureParsed();
		return version;
	}

	public byte getAlgorithm()
	{
		ensureParsed();
		return algorithm;
	}

	public void setAlgorithm(byte algorithm)
	{
		ensureParsed();
		if (this.algorithm == algorithm)
			return;
		this.algorithm = algorithm;
		markChanged();
	}

	public S2kSpecifier getS2k()
	{
		ensureParsed();
		return s2k;
	}

	public byte[] getEncryptedKey()
	{
		ensureParsed();
		return encryptedKey.getBytes();
	}

	public int getEncryptedKeyLength()
	{
		ensureParsed();
		return encryptedKey.length();
	}

	public void encode(String encryptionKey, SessionKey out)
			throws CryptoModeException
	{
		try
		{
			// The derived key length follows the packet's algorithm, and the result is stored in
			// out.
			getS2k().deriveKey(out, encryptionKey, PgpAlgorithms.getKeyLength(algorithm));
			if (getEncryptedKey() != null && getEncryptedKeyLength() > 0)
			{
				// RFC 4880 5.3: the session's algorithm octet, then the session key
				byte[] value = PgpAlgorithms.createCipher(algorithm, out.getKey(), new byte[PgpAlgorithms.getBlockSize(algorithm) / 8], false, 4, 1).process(getEncryptedKey(), 0, getEncryptedKeyLength(), true);
				// Dropping the first octet leaves only the key: a 17-byte output gives a 16-byte
				// session key.
				out.setKey(Arrays.copyOfRange(value, 1, value.length));
			}
		}
		catch (Exception ex)
		{
			// Any failure, in S2K or in the cipher, becomes CryptoModeException with code 130.
			throw new CryptoModeException(ex, 130, PgpAlgorithms.getErrorMessage(130));
		}
	}

	@Override
	protected void writeBody(TextBuffer out)
			throws CryptoModeException
	{
		writeNumber(out, version, 1);
		writeNumber(out, algorithm & 255, 1);
		writeS2k(out, s2k);
		if (encryptedKey.length() >= 0)
			out.append(encryptedKey.getBytes(), encryptedKey.length());
	}

	@Override
	protected void parseBody()
			throws CryptoModeException
	{
		version = readNumber(1);
		algorithm = (byte) (readNumber(1) & 255);
		readS2k(s2k);
		encryptedKey.clear();
		readInto(encryptedKey, -1);
		// The version is checked only after the whole body is read; any value other than 4 throws
		// code 108 naming that version.
		if (version != 4)
		{
			TextBuffer sb = new TextBuffer();
			sb.append("Do not support version ");
			sb.append(version);
			sb.append(" symmetric key encrypted session key packet.");
			throw new CryptoModeException(108, sb.getText());
		} else
		{
			return;
		}
	}

	@Override
	public String toString()
	{
		// super.toString fills the shared text buffer, which the lines below extend.
		super.toString();
		text.append("\r\n\tVersion: ");
		text.append(getVersion());
		text.append("\r\n\tSymmetric Algorithm: ");
		text.append(PgpAlgorithms.getSymmetricAlgorithmName(getAlgorithm()));
		text.append("\r\n\tS2K: ");
		text.append(s2k.toString());
		text.append("\r\n\tEncrypted Session Key: ");
		ValueFormat.appendHex(getEncryptedKey(), getEncryptedKeyLength(), text);
		return text.getText();
	}
}
