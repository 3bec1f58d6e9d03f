/*
 * Looks up fixed byte sizes for SSH-style cipher and MAC names: block size, key size and MAC
 * length. Each lookup is a stateless static method that throws CryptoModeException for any name it
 * does not list.
 */
package SyneLia;

public class CipherSizes
{
	/**
	 * Cipher names must match exactly and case-sensitively; for example "aes192-ctr" gives 16. The
	 * arcfour stream ciphers give 0 instead of throwing, so callers must treat 0 as having no
	 * block size.
	 */
	public static int getBlockSize(String cipherName)
		throws CryptoModeException
	{
		int blockSize  = 0;

		if (cipherName.equals("aes256-cbc") ||
			cipherName.equals("aes256-ctr") ||
			cipherName.equals("aes192-cbc") ||
			cipherName.equals("aes192-ctr") ||
			cipherName.equals("aes128-cbc") ||
			cipherName.equals("aes128-ctr"))
		{
			blockSize = 16;
		}
		else if (cipherName.equals("3des-cbc") ||
			cipherName.equals("3des-ctr"))
		{
			blockSize = 8;
		}
		else if (cipherName.equals("cast128-cbc"))
		{
			blockSize = 8;
		}
		else if (cipherName.equals("blowfish-cbc"))
		{
			blockSize = 8;
		}
		// Stream cipher, block size 0.
		else if (cipherName.equals("arcfour") ||
			cipherName.equals("arcfour128") ||
			cipherName.equals("arcfour256"))
		{
			blockSize = 0;
		}
		else if (cipherName.equals("aes128-gcm@openssh.com") ||
			cipherName.equals("aes256-gcm@openssh.com"))
		{
			blockSize = 16;
		}
		else if (cipherName.equals("chacha20-poly1305@openssh.com"))
		{
			blockSize = 8;
		}
		else
		{
			throw new CryptoModeException(1005, "Cipher algorithm \""+cipherName+"\" not supported.");
		}

		return blockSize;
	}

	/**
	 * Returns the key length in bytes, which can differ from the block size for the same name:
	 * "aes192-cbc" has a 16-byte block but a 24-byte key, and the chacha20-poly1305 entry gives
	 * 64.
	 */
	public static int getKeySize(String cipherName)
		throws CryptoModeException
	{
		int keySize  = 0;

		if (cipherName.equals("aes256-cbc") ||
			cipherName.equals("aes256-ctr") ||
			cipherName.equals("aes256-gcm@openssh.com"))
		{
			keySize = 32;
		}
		else if (cipherName.equals("aes192-cbc") ||
			cipherName.equals("aes192-ctr"))
		{
			keySize = 24;
		}
		else if (cipherName.equals("aes128-cbc") ||
			cipherName.equals("aes128-ctr") ||
			cipherName.equals("aes128-gcm@openssh.com"))
		{
			keySize = 16;
		}
		else if (cipherName.equals("3des-cbc") ||
			cipherName.equals("3des-ctr"))
		{
			keySize = 24;
		}
		else if (cipherName.equals("cast128-cbc"))
		{
			keySize = 16;
		}
		else if (cipherName.equals("blowfish-cbc"))
		{
			keySize = 16;
		}
		// Stream cipher, key size is 16 bytes.
		else if (cipherName.equals("arcfour") ||
			cipherName.equals("arcfour128"))
		{
			keySize = 16;
		}
		// Stream cipher, key size is 32 bytes.
		else if (cipherName.equals("arcfour256"))
		{
			keySize = 32;
		}
		else if (cipherName.equals("chacha20-poly1305@openssh.com"))
		{
			keySize = 64;
		}
		else
		{
			throw new CryptoModeException(1005, "Cipher algorithm \""+cipherName+"\" not supported.");
		}

		return keySize;
	}

	public static int getMacSize(String macName, boolean encThenMac)
		throws CryptoModeException
	{
		int macSize  = 0;

		if (macName.startsWith("hmac-sha1"))
		{
			macSize = 20;
		}
		else if (macName.startsWith("hmac-md5"))
		{
			macSize = 16;
		}
		else if (macName.startsWith("hmac-sha2-256"))
		{
			macSize = 32;
		}
		else if (macName.startsWith("hmac-sha2-512"))
		{
			macSize = 64;
		}
		else if (macName.startsWith("hmac-ripemd160"))
		{
			macSize = 20;
		}
		else if (macName.startsWith("umac-"))
		{
			macSize = 16;
		}
		// Not supported.
		else
		{
			throw new CryptoModeException(1005, "HMAC algorithm \"" + macName + "\" not supported.");
		}

		return macSize;
	}
}
