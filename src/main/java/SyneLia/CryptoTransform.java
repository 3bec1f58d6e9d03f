package SyneLia;

/** One pass of a cipher over data, in parts (update) and to the end (doFinal). */
interface CryptoTransform
{
	int update(byte[] in, int inOff, int inLen, byte[] out, int outOff) throws Exception;

	byte[] doFinal(byte[] in, int inOff, int inLen) throws Exception;
}
