package SyneLia;

import java.security.Provider;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/** OpenPGP symmetric algorithm ids (RFC 4880 section 9.2, RFC 5581): names, sizes and ciphers. */
class PgpAlgorithms
{
	// For what the JDK lacks: RIPEMD160, CAST5, IDEA, Twofish, Camellia, EdDSA keys in OpenPGP form.
	static final Provider PROVIDER = new BouncyCastleProvider();

	// By id 0-13: OpenPGP name, JCA name, key bits, block bits.
	private static final String[] NAMES = {"Plaintext", "IDEA", "TripleDES", "CAST5", "Blowfish", null, null,
		"AES128", "AES192", "AES256", "Twofish", "Camellia128", "Camellia192", "Camellia256"};
	private static final String[] CIPHERS = {null, "IDEA", "3DES", "CAST5", "Blowfish", null, null,
		"AES", "AES", "AES", "Twofish", "Camellia", "Camellia", "Camellia"};
	private static final int[] KEY_BITS = {0, 128, 192, 128, 128, 0, 0, 128, 192, 256, 256, 128, 192, 256};

	public static String getSymmetricAlgorithmName(byte algorithm)
	{
		return algorithm >= 0 && algorithm < NAMES.length && NAMES[algorithm] != null ? NAMES[algorithm] : "Unknown(" + algorithm + ")";
	}

	public static int getKeyLength(byte algorithm)
	{
		return KEY_BITS[checkCipher(algorithm)];
	}

	public static int getBlockSize(byte algorithm)
	{
		return checkCipher(algorithm) >= 7 ? 128 : 64;
	}

	// A cipher with the given mode and padding codes (as in SymmetricAlgorithm) over the key and IV.
	public static CipherProvider createCipher(byte algorithm, byte[] key, byte[] iv, boolean forEncryption, int mode, int padding)
		throws CipherException
	{
		SymmetricCipherFactory cipher = new SymmetricCipherFactory(CIPHERS[checkCipher(algorithm)], null);
		cipher.cipherMode = mode;
		cipher.paddingMode = padding;
		CipherProvider provider = new SymmetricCipherInit();
		provider.cipher = cipher;
		provider.encrypting = forEncryption;
		provider.transform = forEncryption ? cipher.createEncryptor(key, iv) : cipher.createDecryptor(key, iv);
		return provider;
	}

	public static String getErrorMessage(int code)
	{
		switch (code)
		{
			case 130: return "Cannot open the session key with the passphrase.";
			default: return "OpenPGP error " + code + ".";
		}
	}

	private static int checkCipher(byte algorithm)
	{
		if (algorithm < 1 || algorithm >= CIPHERS.length || CIPHERS[algorithm] == null)
			throw new CryptoModeException("Unsupported symmetric algorithm " + algorithm + ".");
		return algorithm;
	}
}
