package SyneLia;

import java.util.Arrays;

/**
 * An OpenPGP signature subpacket (RFC 4880 section 5.2.3.1): its type, the critical flag and its data.
 * toString starts the trace; subclasses append the value.
 */
class ValueNode
{
	protected TextBuffer trace = new TextBuffer();
	private int tag;
	private boolean critical;
	private byte[] data = CryptoConfig.EMPTY;
	private boolean decoded;
	private long decodedTime;

	public void setTag(int tag)
	{
		this.tag = tag;
	}

	public void setTag(int tag, boolean critical)
	{
		this.tag = tag;
		this.critical = critical;
	}

	public byte[] getData()
	{
		return data;
	}

	public int getDataLength()
	{
		return data.length;
	}

	public void setData(byte[] data, int length)
	{
		this.data = Arrays.copyOf(data, length);
	}

	// The data changed since it was set or read: decoded values are read again.
	public void markModified()
	{
		decoded = false;
	}

	// Reads a time (4 bytes, seconds since 1970) from the data, once per change.
	public void decodeData()
	{
		if (decoded)
			return;
		decoded = true;
		decodedTime = data.length >= 4 ? (readInt(4) & 0xffffffffL) * 1000 : -1;
	}

	public boolean hasDecodedTime()
	{
		return decodedTime >= 0;
	}

	public long getDecodedTime()
	{
		return decodedTime;
	}

	// The first n bytes of the data, big-endian.
	public int readInt(int n)
	{
		int value = 0;
		for (int i = 0; i < n; i++)
			value = (value << 8) | (data[i] & 0xff);
		return value;
	}

	// Writes the time (milliseconds) as 4 bytes of seconds.
	public void encodeTime(TextBuffer out, long time)
	{
		long s = time / 1000;
		out.append(new byte[]{(byte) (s >> 24), (byte) (s >> 16), (byte) (s >> 8), (byte) s}, 4);
	}

	@Override
	public String toString()
	{
		trace.clear();
		trace.append("Subpacket: ");
		trace.append(tag);
		if (critical)
			trace.append(" (critical)");
		return trace.getText();
	}
}
