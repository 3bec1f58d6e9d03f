/*
 * Encrypts or decrypts text with a symmetric cipher; input whose trimmed text starts with the PEM
 * begin line is decrypted, anything else is encrypted. Encryption lays out the salt (password and
 * UseSalt), the IV (IncludeIV), the ciphertext, then an HMAC over all of that (UseMac). It encodes
 * the result as hex or Base64, in 64-character PEM lines when Format is PEM. Decryption peels the
 * same layers in reverse, so both sides need the same flags. The key comes from Key, then KeyText,
 * then KeyPassword, else one made once; the IV from Iv or one made once.
 */
package SyneLia;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HexFormat;

/** Encrypts text with 3DES or AES into PEM (or bare Base64 or hex) and decrypts PEM back; key from Key, KeyText, KeyPassword or made once. */
public class CipherComponent extends ComponentBase<CipherEvents>
{
	/**
	 * Input that starts with BEGIN is decrypted; END marks where the encoded body stops.
	 */
	private static final String BEGIN = "-----BEGIN ENCRYPTED DATA-----";
	private static final String END = "-----END ENCRYPTED DATA-----";
	/**
	 * The salt is 8 bytes at the front of the data, present only with a password and UseSalt.
	 */
	private static final int SALT_BYTES = 8;
	private static final int ITERATIONS = 10000;
	/**
	 * The key and IV are made once and reused by later calls until setAlgorithm clears them, so
	 * text encrypted earlier still decrypts.
	 */
	private byte[] madeKey;
	private byte[] madeIv;

	public CipherComponent(CipherEvents events, Object owner)
	{
		super(events, owner);
	}

	public void setHexEncoded(boolean hex) { set("HexEncoded", hex); }

	public void setIncludeIv(boolean include) { set("IncludeIV", include); }

	public void setKey(byte[] key) { set("Key", key); }

	public void setUseSalt(boolean salt) { set("UseSalt", salt); }

	public void setAlgorithm(String algorithm)
	{
		set("Algorithm", algorithm);
		// A made key and IV fit the old algorithm's sizes, so they are dropped.
		madeKey = madeIv = null;
	}

	public void setCipherMode(int mode) { set("CipherMode", mode); }

	public void setKeyPassword(String password) { set("KeyPassword", password); }

	public void setIv(byte[] iv) { set("Iv", iv); }

	public void setKeyText(String hex) { set("KeyText", hex); }

	public void setFormat(String format) { set("Format", format); }

	public void setHashAlgorithm(String hash) { set("HashAlgorithm", hash); }

	public void setUseMac(boolean mac) { set("UseMac", mac); }

	public void setStrict(boolean strict) { set("Strict", strict); }

	@Override
	protected void changed(String name, String value)
	{
		// Each setting change is reported as status 0 with "name=value".
		events.onStatus(0, name + "=" + value);
	}

	public String processText(String text)
	{
		try
		{
			SymmetricCipherFactory cipher = new SymmetricCipherFactory(getValue("Algorithm"), null);
			// A block size of 0 means the factory does not know the algorithm; it is reported as
			// error 1.
			if (cipher.blockSize == 0)
				throw new SenderException(1, "Unsupported algorithm \"" + getValue("Algorithm") + "\".");
			cipher.cipherMode = (Integer) get("CipherMode");
			// Cipher modes 2 and below get padding mode 2; all others get padding mode 1.
			cipher.paddingMode = cipher.cipherMode <= 2 ? 2 : 1;
			boolean decrypt = text.trim().startsWith(BEGIN);
			events.onDetails(getValue("Algorithm"), SymmetricCipherFactory.getModeName(cipher.cipherMode), getValue("Format"), getValue("HashAlgorithm"));
			String result = decrypt ? decrypt(cipher, text) : encrypt(cipher, text);
			// onTransform gets 1 for decrypt and 0 for encrypt, with the input and the output.
			events.onTransform(decrypt ? 1 : 0, text, result);
			return result;
		}
		catch (SenderException e)
		{
			// A SenderException is rethrown as it is so its code is kept; any other exception is
			// wrapped.
			throw e;
		}
		catch (Exception e)
		{
			throw new SenderException(e);
		}
	}

	private String encrypt(SymmetricCipherFactory cipher, String text) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A salt is made only when the key is derived from the password; otherwise it is empty and
		// nothing is prepended.
		byte[] salt = usesPassword() && flag("UseSalt") ? RandomUtil.generate(SALT_BYTES) : CryptoConfig.EMPTY;
		byte[] key = key(cipher, salt);
		// With IncludeIV a fresh random IV of blockSize/8 bytes (a block size of 128 gives 16)
		// goes before the ciphertext. Otherwise the set or made IV is used and not stored.
		byte[] iv = flag("IncludeIV") ? RandomUtil.generate(cipher.blockSize / 8) : iv(cipher);
		if (flag("IncludeIV"))
			out.write(iv);
		byte[] plain = text.getBytes(StandardCharsets.UTF_8);
		out.write(cipher.createEncryptor(key, iv).doFinal(plain, 0, plain.length));
		// The salt goes before the IV and the ciphertext.
		byte[] data = salt.length == 0 ? out.toByteArray() : concat(salt, out.toByteArray());
		// The MAC covers salt, IV and ciphertext, is keyed with the cipher key, and is appended
		// last.
		if (flag("UseMac"))
			data = concat(data, mac(key, data, data.length));

		String encoded = flag("HexEncoded") ? HexFormat.of().formatHex(data) : Base64.getEncoder().encodeToString(data);
		if (!getValue("Format").equalsIgnoreCase("PEM"))
			return encoded;
		StringBuilder pem = new StringBuilder(BEGIN).append('\n');
		// Cuts the body into lines of 64 characters: 100 characters give lines of 64 and 36.
		for (int i = 0; i < encoded.length(); i += 64)
			pem.append(encoded, i, Math.min(encoded.length(), i + 64)).append('\n');
		return pem.append(END).toString();
	}

	private String decrypt(SymmetricCipherFactory cipher, String text) throws Exception
	{
		String body = text.trim().substring(BEGIN.length());
		// The body is the text after BEGIN up to END, with whitespace removed. With no END,
		// indexOf gives -1 and max(0, ...) leaves an empty body.
		body = body.substring(0, Math.max(0, body.indexOf(END))).replaceAll("\\s", "");
		byte[] data = flag("HexEncoded") ? HexFormat.of().parseHex(body) : Base64.getDecoder().decode(body);
		// pos steps past the salt and later the IV; the salt is the first pos bytes, empty when
		// pos is 0.
		int pos = usesPassword() && flag("UseSalt") ? SALT_BYTES : 0;
		byte[] key = key(cipher, Arrays.copyOf(data, pos));
		int end = data.length;
		if (flag("UseMac"))
		{
			// The MAC size in bits becomes bytes; HmacSHA256, for example, cuts 32 bytes from the
			// end.
			int macBytes = CryptoUtil.getMacSize(CryptoUtil.createMac("Hmac" + getValue("HashAlgorithm"))) / 8;
			end -= macBytes;
			// end < pos catches data too short to hold the salt plus the MAC; the MAC is checked
			// with MessageDigest.isEqual.
			if (end < pos || !MessageDigest.isEqual(mac(key, data, end), Arrays.copyOfRange(data, end, data.length)))
				throw new SenderException(2, "The message authentication code does not match.");
		}
		byte[] iv = flag("IncludeIV") ? Arrays.copyOfRange(data, pos, pos + cipher.blockSize / 8) : iv(cipher);
		if (flag("IncludeIV"))
			pos += iv.length;
		// The ciphertext is data from pos up to end: after the salt and IV, before the MAC.
		return new String(cipher.createDecryptor(key, iv).doFinal(data, pos, end - pos), StandardCharsets.UTF_8);
	}

	private boolean flag(String name)
	{
		return Boolean.TRUE.equals(get(name));
	}

	private boolean usesPassword()
	{
		// The password is used only when neither Key nor KeyText is set.
		return ((byte[]) get("Key")).length == 0 && getValue("KeyText").isEmpty() && !getValue("KeyPassword").isEmpty();
	}

	private byte[] key(SymmetricCipherFactory cipher, byte[] salt) throws Exception
	{
		// The key order is Key bytes, then KeyText as hex, then PBKDF2 from KeyPassword, then a
		// made key.
		if (((byte[]) get("Key")).length > 0)
			return (byte[]) get("Key");
		if (!getValue("KeyText").isEmpty())
			return HexFormat.of().parseHex(getValue("KeyText"));
		if (usesPassword())
		{
			Pbkdf2KeyDeriver deriver = new Pbkdf2KeyDeriver();
			deriver.setAlgorithm("Hmac" + getValue("HashAlgorithm"));
			deriver.setPassword(getValue("KeyPassword").getBytes(StandardCharsets.UTF_8));
			deriver.setSalt(salt);
			deriver.setIterations(ITERATIONS);
			// The derived key is the cipher's key size long, made with 10000 iterations of HMAC
			// over HashAlgorithm and the given salt.
			deriver.setKeyLength(cipher.keySize);
			return deriver.deriveKey();
		}
		if (madeKey == null)
		{
			madeKey = cipher.getKey();
			// A made key is reported once, when it is first created.
			events.onSessionData(getValue("Algorithm"), SymmetricCipherFactory.getModeName(cipher.cipherMode), "Key", madeKey);
		}
		return madeKey;
	}

	private byte[] iv(SymmetricCipherFactory cipher) throws Exception
	{
		// A set Iv is used first; otherwise a made IV is kept for later calls.
		if (((byte[]) get("Iv")).length > 0)
			return (byte[]) get("Iv");
		if (madeIv == null)
		{
			madeIv = cipher.getIv();
			events.onSessionData(getValue("Algorithm"), SymmetricCipherFactory.getModeName(cipher.cipherMode), "IV", madeIv);
		}
		return madeIv;
	}

	private byte[] mac(byte[] key, byte[] data, int length) throws Exception
	{
		MacAlgorithm mac = CryptoUtil.createMac("Hmac" + getValue("HashAlgorithm"));
		CryptoUtil.initKey(mac, key);
		mac.update(data, 0, length);
		return CryptoUtil.doFinal(mac);
	}

	private static byte[] concat(byte[] a, byte[] b)
	{
		// Returns a followed by b in a new array.
		byte[] result = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, result, a.length, b.length);
		return result;
	}
}
