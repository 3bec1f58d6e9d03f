/*
 * Renames three ByteArrayOutputStream calls: append writes, toBytes copies out, clear empties.
 */
package SyneLia;

import java.io.ByteArrayOutputStream;

/** A growing byte buffer. */
public class ByteQueue extends ByteArrayOutputStream
{
	public void append(byte[] data)
	{
		writeBytes(data);
	}

	public byte[] toBytes()
	{
		return toByteArray();
	}

	public void clear()
	{
		reset();
	}
}
