package SyneLia;

/** Encryption transform of a block cipher; its block step is encrypt(). */
abstract class EncryptTransform implements CryptoTransform
{
	protected byte[] iv;
	protected int mode;

	protected EncryptTransform(byte[] iv, int inBlockBytes, int outBlockBytes, int mode, int padding, int feedbackBits)
	{
		this.iv = iv;
		this.mode = mode;
	}

	protected abstract void encrypt() throws Exception;
}
