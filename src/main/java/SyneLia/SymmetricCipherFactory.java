/*
 * Sets up AES or triple DES parameters for a JCA-based symmetric algorithm and produces encryptor
 * and decryptor transforms that run on javax.crypto.Cipher, using a named provider when one is
 * given. The constructor fixes the legal sizes and defaults, and initKeyGenerator and generateIv
 * set the key and IV. createEncryptor and createDecryptor pass the mode, padding, block bytes and
 * feedback size to the inner transforms. Those transforms build a transformation string at
 * construction and create and initialize their Cipher on the first update or doFinal.
 */
package SyneLia;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class SymmetricCipherFactory extends SymmetricAlgorithm
{
	// Provider.
	private KeyGenerator keyGenerator = null;
	private String algorithm;
	private String providerName;

	public SymmetricCipherFactory(String algorithm, String provider)
	{
		// Initialize the internal state.
		this.algorithm = algorithm.toUpperCase();
		providerName = provider;

		if (this.algorithm.equals("AES"))
		{
			// AES defaults to a 256-bit key and a 128-bit block; mode 1 and padding 1 map to CBC
			// and NoPadding through getModeName and getPaddingName.
			legalKeySizes = new SizeRange[]{new SizeRange(128, 256, 64)};
			legalBlockSizes = new SizeRange[]{new SizeRange(128, 128, 0)};
			blockSize = 128;
			feedbackSize = 128;
			keySize = 256;

			cipherMode = 1;
			paddingMode = 1;
		}
		else if (this.algorithm.equals("3DES") || this.algorithm.equals("TRIPLEDES"))
		{
			// DESede is the JCA name for triple DES, and KeyGenerator, SecretKeySpec and Cipher
			// use it later.
			this.algorithm = "DESede";

			legalKeySizes = new SizeRange[]{new SizeRange(128, 192, 64)};
			keySize = 128;
			blockSize = 64;
			feedbackSize = 64;

			cipherMode = 1;
			paddingMode = 1;
		}
	}

	@Override
	public void initKeyGenerator()
		throws CipherException
	{
		// If a new component instance is created, generate a new symmetric key.
		if (keyGenerator == null)
		{
			// Create a key generator for the current crypto provider/module.
			try
			{
				// The generator is created and sized once per instance from keySize at that
				// moment, so later changes to keySize do not affect it; each call still sets a
				// fresh key.
				if (providerName != null)
					keyGenerator = KeyGenerator.getInstance(algorithm, providerName);
				else
					keyGenerator = KeyGenerator.getInstance(algorithm);
			}
			catch (Exception e)
			{
				// An unknown algorithm or provider surfaces as a CipherException that carries only
				// the original message.
				throw new CipherException(e.getMessage());
			}

			// Initialize the keyGenerator.
			keyGenerator.init(keySize);
		}

		// Generate a key, always result in a new key.
		setKey(keyGenerator.generateKey().getEncoded());
	}

	@Override
	public void generateIv()
		throws CipherException
	{
		// Calculate a new Iv.
		setIv(RandomUtil.generate(blockSize/8));
	}

	@Override
	public CryptoTransform createEncryptor(byte[] key, byte[] iv)
		throws CipherException
	{
		// Encryption filter.
		return new Encryptor(key, iv, cipherMode, paddingMode, blockSize/8, feedbackSize, algorithm, providerName);
	}

	@Override
	public CryptoTransform createDecryptor(byte[] key, byte[] iv)
		throws CipherException
	{
		// Decryption filter.
		return new Decryptor(key, iv, cipherMode, paddingMode, blockSize/8, feedbackSize, algorithm, providerName);
	}
	
	public static String getModeName(int cipherMode)
	{
		switch (cipherMode)
		{
			case 1:
				return "CBC";
			
			case 2:
				return "ECB";
				
			case 3:
				return "OFB";
				
			case 4:
				return "CFB";
				
			case 5:
				return "CTS";
				
			case 6:
				return "CTR";
				
			default:
				return "";
		}
	}
	
	public static String getPaddingName(int paddingMode, String providerName)
		throws CipherException
	{
		// Padding 2 is named PKCS5Padding for the default provider and PKCS7Padding when a
		// provider is named; padding 3 is rejected.
		switch (paddingMode)
		{
			case 1:
				return "NoPadding";
			
			case 2:
				if (providerName == null)
					return "PKCS5Padding";
				else
					return "PKCS7Padding";
				
			case 3:
				throw new CipherException("Invalid padding mode.");
				
			case 4:
				return "X9.23Padding";
			
			case 5:
				return "ISO10126-2Padding";
				
			default:
				return "";
		}
	}

	// Class for decryption.
	class Decryptor extends DecryptTransform
	{
		private Cipher cipher = null;
		private String algorithm;
		private String transformation;
		private String providerName;
		private byte[] key;

		Decryptor(final byte[] key, final byte[] iv, final int cipherMode,
			final int padding, final int blockBytes, final int feedbackSize,
			final String algorithm, final String provider)
			throws CipherException
		{
			super(iv, blockBytes, blockBytes, cipherMode, padding, feedbackSize);

			// Initialize.
			this.algorithm = algorithm;
			// Special case, BCFIPS provider needs *FeedbackSize in name.
			if (provider != null &&
				provider.equalsIgnoreCase("BCFIPS") &&
				feedbackSize > 0 &&
				(cipherMode == 3 ||
				cipherMode == 4))
			{
				// For example, BCFIPS with AES, mode 4 and feedback 128 gives
				// "AES/CFB128/NoPadding"; other cases give forms such as "AES/CBC/NoPadding".
				this.transformation = algorithm + "/" + getModeName(cipherMode) + String.valueOf(feedbackSize) + "/" + getPaddingName(padding, provider);
			}
			else
			{
				this.transformation = algorithm + "/" + getModeName(cipherMode) + "/" + getPaddingName(padding, provider);
			}
			this.key = key;
			this.providerName = provider;
		}

		@Override
		public int update(byte[] in, int inOff, int inLen,
			byte[] out, int outOff)
			throws Exception
		{
			// Lazy creation.
			initCipher();

			// Cipher.update can return null when it has no output yet, which is reported as 0
			// bytes; otherwise out must have room from outOff for the whole result.
			byte[] decrypted = cipher.update(in, inOff, inLen);
			if (decrypted == null)
				return 0;
			
			System.arraycopy(decrypted, 0, out, outOff, decrypted.length);
			return decrypted.length;
		}

		@Override
		public byte[] doFinal(byte[] in, int inOff, int inLen)
			throws Exception
		{
			// Lazy creation.
			initCipher();

			return cipher.doFinal(in, inOff, inLen);
		}

		private void initCipher()
			throws Exception
		{
			// The cipher is built on the first update or doFinal, so transformation or provider
			// errors appear then, not at construction. When the inherited mode is 2, which
			// getModeName calls ECB, no IV is passed to init.
			if (cipher != null)
				return;

			// Create cipher for current crypto provider/module.
			if (providerName != null)
				cipher = Cipher.getInstance(transformation, providerName);
			else
				cipher = Cipher.getInstance(transformation);

			// Initialize cipher.
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, algorithm),
				// No IV for ECB.
				mode == 2 ? null : new IvParameterSpec(iv));
		}

		@Override
		protected void decrypt()
			throws Exception
		{
			// This transform always throws here, so its data has to go through update and doFinal.
			throw new CryptoModeException("Fips should not call decrypt.");
		}
	}

	// Class for the encryption.
	class Encryptor extends EncryptTransform
	{
		private Cipher cipher = null;
		private String algorithm;
		private String transformation;
		private String providerName;
		private byte[] key;

		Encryptor(final byte[] key, final byte[] iv, final int cipherMode,
			final int padding, final int blockBytes, final int feedbackSize,
			final String algorithm, final String provider)
			throws CipherException
		{
			super(iv, blockBytes, blockBytes, cipherMode, padding, feedbackSize);

			// Initialize internal state.
			this.algorithm = algorithm;
			// Special case, BCFIPS provider needs *FeedbackSize in name.
			if (provider != null &&
				provider.equalsIgnoreCase("BCFIPS") &&
				feedbackSize > 0 &&
				(cipherMode == 3 ||
				cipherMode == 4))
			{
				// Built the same way as the decryptor's transformation, including the BCFIPS
				// feedback-size form.
				this.transformation = algorithm + "/" + getModeName(cipherMode) + String.valueOf(feedbackSize) + "/" + getPaddingName(padding, provider);
			}
			else
			{
				this.transformation = algorithm + "/" + getModeName(cipherMode) + "/" + getPaddingName(padding, provider);
			}
			this.key = key;
			this.providerName = provider;
		}

		@Override
		public int update(byte[] in, int inOff, int inLen,
			byte[] out, int outOff)
			throws Exception
		{
			// Lazy creation.
			initCipher();

			byte[] encrypted = cipher.update(in, inOff, inLen);
			if (encrypted == null)
				return 0;

			System.arraycopy(encrypted, 0, out, outOff, encrypted.length);
			return encrypted.length;
		}

		@Override
		public byte[] doFinal(byte[] in, int inOff, int inLen)
			throws Exception
		{
			// Lazy creation.
			initCipher();

			return cipher.doFinal(in, inOff, inLen);
		}

		private void initCipher()
			throws Exception
		{
			// Mirrors the decryptor: the cipher is created lazily on first use, then initialized
			// in encrypt mode.
			if (cipher != null)
				return;

			// Create cipher for current crypto provider/module.
			if (providerName != null)
				cipher = Cipher.getInstance(transformation, providerName);
			else
				cipher = Cipher.getInstance(transformation);

			// Initialize cipher.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, algorithm),
				// No IV for ECB.
				mode == 2 ? null : new IvParameterSpec(iv));
		}

		@Override
		protected void encrypt()
			throws Exception
		{
			// As in the decryptor, this path always throws.
			throw new CryptoModeException("Fips should not call encrypt.");
		}
	}
}
