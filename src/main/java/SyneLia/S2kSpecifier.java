/*
 * Derives a key from a passphrase as OpenPGP S2K does. The UTF-8 passphrase, prefixed by the salt
 * unless the type is simple, is fed to the chosen digest. Hashes are then joined until keyBits are
 * filled, and the result is put into the given SessionKey. The defaults are iterated and salted
 * SHA-256, with fresh salt and the largest coded count.
 */
package SyneLia;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

/** An OpenPGP string-to-key specifier (RFC 4880 section 3.7): how a passphrase becomes a key. */
public class S2kSpecifier
{
	// 0 simple, 1 salted, 3 iterated and salted.
	int type = 3;
	int hashAlgorithm = 8;
	/**
	 * Each instance gets its own 8 random bytes, so two specifiers derive different keys from one
	 * passphrase.
	 */
	byte[] salt = RandomUtil.generate(8);
	// The coded count of bytes to hash; see getByteCount.
	int count = 255;

	public void deriveKey(SessionKey out, String passphrase, int keyBits)
		throws Exception
	{
		MessageDigest md = MessageDigest.getInstance(getHashName(), PgpAlgorithms.PROVIDER);
		byte[] pass = passphrase.getBytes(StandardCharsets.UTF_8);
		byte[] input = pass;
		if (type != 0)
		{
			input = Arrays.copyOf(salt, salt.length + pass.length);
			System.arraycopy(pass, 0, input, salt.length, pass.length);
		}
		// Iterated mode hashes the whole salted input at least once, even when the coded count is
		// smaller.
		long total = type == 3 ? Math.max(getByteCount(), input.length) : input.length;

		// Each further hash context is preloaded with one more zero byte.
		byte[] key = new byte[keyBits / 8];
		// SHA-1 gives 20 bytes, so a 256-bit key takes 20 bytes from the first context and 12 from
		// the second; digest() resets md between rounds.
		for (int done = 0, zeros = 0; done < key.length; zeros++)
		{
			md.update(new byte[zeros]);
			// The last copy is cut short. With a 16-byte input and the default count, that is
			// exactly 4063232 whole copies.
			for (long left = total; left > 0; left -= input.length)
				md.update(input, 0, (int) Math.min(left, input.length));
			byte[] hash = md.digest();
			int n = Math.min(hash.length, key.length - done);
			System.arraycopy(hash, 0, key, done, n);
			done += n;
		}
		out.setKey(key);
	}

	private long getByteCount()
	{
		// The low four bits plus 16 form the mantissa and the high four bits plus 6 the shift. The
		// default 255 gives 31 << 21 = 65011712.
		return (16L + (count & 15)) << ((count >> 4) + 6);
	}

	private String getHashName()
	{
		switch (hashAlgorithm)
		{
			case 1: return "MD5";
			case 2: return "SHA-1";
			case 3: return "RIPEMD160";
			case 8: return "SHA-256";
			case 9: return "SHA-384";
			case 10: return "SHA-512";
			case 11: return "SHA-224";
			default: throw new CryptoModeException("Unsupported S2K hash algorithm " + hashAlgorithm + ".");
		}
	}

	@Override
	public String toString()
	{
		TextBuffer text = new TextBuffer();
		text.append(type == 0 ? "Simple" : type == 1 ? "Salted" : "Iterated and Salted");
		text.append(", Hash: ");
		text.append(getHashName());
		if (type != 0)
		{
			text.append(", Salt: ");
			ValueFormat.appendHex(salt, salt.length, text);
		}
		if (type == 3)
		{
			text.append(", Count: ");
			text.append(getByteCount());
		}
		return text.getText();
	}
}
