package SyneLia;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Rc4Cipher
{

	// Encrpyts the data using the RC4 algorithm.
	public static byte[] encrypt(byte[] data, byte[] keyBytes) throws Exception
	{

		// Reject this cipher if FIPS mode is required.
		if (CryptoConfig.fipsMode)
		{
			throw new CryptoModeException(
					"Symmetric algorithm \"RC4\" is not supported in FIPS compliance mode.");
		}

		SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "RC4");
		// Instantiate the cipher
		Cipher rc4 = Cipher.getInstance("RC4");
		rc4.init(Cipher.ENCRYPT_MODE, skeySpec);
		return rc4.doFinal(data);
	}

	// Decrypts the data using the RC4 algorithm.
	public static byte[] decrypt(byte[] encrypted, byte[] keyBytes)
			throws Exception
	{
		// Reject this cipher if FIPS mode is required.
		if (CryptoConfig.fipsMode)
		{
			throw new CryptoModeException(
					"Symmetric algorithm \"RC4\" is not supported in FIPS compliance mode.");
		}

		SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "RC4");
		// Instantiate the cipher
		Cipher rc4 = Cipher.getInstance("RC4");
		rc4.init(Cipher.DECRYPT_MODE, skeySpec);
		return rc4.doFinal(encrypted);

	}

}
