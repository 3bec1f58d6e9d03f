package SyneLia;

/** Sets up a named symmetric cipher and its transform for one direction. */
abstract class CipherProvider
{
	protected SymmetricAlgorithm cipher;
	protected CryptoTransform transform;
	protected boolean encrypting;

	public abstract void init(String algorithm, byte[] key, byte[] iv, boolean forEncryption, int keySize, int tagSize, String props)
		throws CipherException;
}
