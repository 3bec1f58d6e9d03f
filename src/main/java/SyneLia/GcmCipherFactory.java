/*
 * Supplies AES-GCM keys, nonces and ciphers to the SymmetricAlgorithm framework: initKeyGenerator
 * stores a fresh key, generateIv a random 12-byte nonce, and each transform wraps one Cipher set
 * up once for either encryption or decryption. A non-null provider name picks the JCA provider for
 * both key generation and ciphers.
 */
package SyneLia;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES in GCM mode: 12-byte nonce, tag of tagSize bits. */
class GcmCipherFactory extends SymmetricAlgorithm
{
	private String providerName;

	/**
	 * The algorithm argument is not read; key and tag sizes are fixed at 256 and 128 bits.
	 */
	public GcmCipherFactory(String algorithm, String provider)
	{
		providerName = provider;
		keySize = 256;
		tagSize = 128;
	}

	@Override
	public void initKeyGenerator()
		throws CipherException
	{
		try
		{
			KeyGenerator generator = providerName != null ? KeyGenerator.getInstance("AES", providerName) : KeyGenerator.getInstance("AES");
			generator.init(keySize);
			setKey(generator.generateKey().getEncoded());
		}
		catch (Exception e)
		{
			// Any failure, such as an unknown provider, surfaces as a CipherException carrying
			// only the message.
			throw new CipherException(e.getMessage());
		}
	}

	@Override
	public void generateIv()
	{
		setIv(RandomUtil.generate(12));
	}

	@Override
	public CryptoTransform createEncryptor(byte[] key, byte[] iv)
		throws CipherException
	{
		return new GcmTransform(Cipher.ENCRYPT_MODE, key, iv);
	}

	@Override
	public CryptoTransform createDecryptor(byte[] key, byte[] iv)
		throws CipherException
	{
		return new GcmTransform(Cipher.DECRYPT_MODE, key, iv);
	}

	private class GcmTransform implements CryptoTransform
	{
		private Cipher cipher;

		GcmTransform(int opmode, byte[] key, byte[] iv)
			throws CipherException
		{
			try
			{
				cipher = providerName != null ? Cipher.getInstance("AES/GCM/NoPadding", providerName) : Cipher.getInstance("AES/GCM/NoPadding");
				// GCM forbids reusing a nonce with the same key, so each encryption needs its own
				// generateIv value.
				cipher.init(opmode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(tagSize, iv));
			}
			catch (Exception e)
			{
				throw new CipherException(e.getMessage());
			}
		}

		@Override
		public int update(byte[] in, int inOff, int inLen, byte[] out, int outOff)
			throws Exception
		{
			return cipher.update(in, inOff, inLen, out, outOff);
		}

		@Override
		public byte[] doFinal(byte[] in, int inOff, int inLen)
			throws Exception
		{
			return cipher.doFinal(in, inOff, inLen);
		}
	}
}
