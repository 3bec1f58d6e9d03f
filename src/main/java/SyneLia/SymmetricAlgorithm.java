package SyneLia;

import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/** Base of the symmetric ciphers: sizes in bits, mode and padding codes, key and IV. */
abstract class SymmetricAlgorithm
{
	static
	{
		// Last in the list: it only serves what the JDK lacks (PKCS7, X9.23 and ISO10126-2 padding, 16-byte 3DES keys).
		if (Security.getProvider("BC") == null)
			Security.addProvider(new BouncyCastleProvider());
	}

	protected SizeRange[] legalKeySizes;
	protected SizeRange[] legalBlockSizes;
	protected int blockSize;
	protected int feedbackSize;
	protected int keySize;
	protected int tagSize;
	// 1 CBC, 2 ECB, 3 OFB, 4 CFB, 5 CTS, 6 CTR.
	protected int cipherMode;
	// 1 none, 2 PKCS7, 3 zeros, 4 ANSI X9.23, 5 ISO 10126.
	protected int paddingMode;
	private byte[] key;
	private byte[] iv;

	public abstract void initKeyGenerator() throws CipherException;

	public abstract void generateIv() throws CipherException;

	public abstract CryptoTransform createEncryptor(byte[] key, byte[] iv) throws CipherException;

	public abstract CryptoTransform createDecryptor(byte[] key, byte[] iv) throws CipherException;

	// With the current key and IV; unset ones are generated.
	public CryptoTransform createEncryptor() throws CipherException
	{
		return createEncryptor(getKey(), getIv());
	}

	public CryptoTransform createDecryptor() throws CipherException
	{
		return createDecryptor(getKey(), getIv());
	}

	public byte[] getKey() throws CipherException
	{
		if (key == null)
			initKeyGenerator();
		return key;
	}

	// Null or empty leaves the key unset.
	public void setKey(byte[] key)
	{
		this.key = key == null || key.length == 0 ? null : key;
	}

	public byte[] getIv() throws CipherException
	{
		if (iv == null)
			generateIv();
		return iv;
	}

	public void setIv(byte[] iv)
	{
		this.iv = iv;
	}

	public void setBlockSize(int bits)
	{
		blockSize = bits;
	}

	public void setFeedbackSize(int bits)
	{
		feedbackSize = bits;
	}

	// Keeps a key already set; the size applies to generated keys.
	public void setKeySize(int bits)
	{
		keySize = bits;
	}

	public void setTagSize(int bits)
	{
		tagSize = bits;
	}
}
