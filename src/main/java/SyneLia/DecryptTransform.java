package SyneLia;

/** Decryption transform of a block cipher; its block step is decrypt(). */
abstract class DecryptTransform implements CryptoTransform
{
	protected byte[] iv;
	protected int mode;

	protected DecryptTransform(byte[] iv, int inBlockBytes, int outBlockBytes, int mode, int padding, int feedbackBits)
	{
		this.iv = iv;
		this.mode = mode;
	}

	protected abstract void decrypt() throws Exception;
}
