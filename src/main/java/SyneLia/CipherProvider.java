package SyneLia;

import java.util.Arrays;

/** Sets up a named symmetric cipher and its transform for one direction. */
abstract class CipherProvider
{
	protected SymmetricAlgorithm cipher;
	protected CryptoTransform transform;
	protected boolean encrypting;

	public abstract void init(String algorithm, byte[] key, byte[] iv, boolean forEncryption, int keySize, int tagSize, String props)
		throws CipherException;

	// Runs the transform over a part of the data; the last part finishes it.
	public byte[] process(byte[] in, int offset, int length, boolean last)
		throws Exception
	{
		if (last)
			return transform.doFinal(in, offset, length);
		byte[] out = new byte[length + 32];
		return Arrays.copyOf(out, transform.update(in, offset, length, out, 0));
	}
}
