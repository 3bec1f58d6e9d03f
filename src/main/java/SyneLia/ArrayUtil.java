/*
 * A thin wrapper that copies a byte range with System.arraycopy.
 */
package SyneLia;

class ArrayUtil
{
	static void copy(byte[] src, int srcPos, byte[] dest, int destPos, int length)
	{
		System.arraycopy(src, srcPos, dest, destPos, length);
	}
}
