package SyneLia;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.TreeMap;

/** An endpoint's transport parameters by id, coded as QUIC's: variable-length id, length, value (RFC 9000, 18). */
public class EndpointInfo extends TreeMap<Long, byte[]>
{
	public byte[] encode()
	{
		ByteQueue out = new ByteQueue();
		for (Map.Entry<Long, byte[]> e : entrySet())
		{
			writeVarint(out, e.getKey());
			writeVarint(out, e.getValue().length);
			out.append(e.getValue());
		}
		return out.toBytes();
	}

	public void decode(byte[] data)
	{
		clear();
		ByteBuffer in = ByteBuffer.wrap(data);
		while (in.hasRemaining())
		{
			long id = readVarint(in);
			byte[] value = new byte[(int) readVarint(in)];
			in.get(value);
			put(id, value);
		}
	}

	// The top two bits of the first byte give the length: 1, 2, 4 or 8 bytes.
	private static void writeVarint(ByteQueue out, long value)
	{
		int log = value < 0x40 ? 0 : value < 0x4000 ? 1 : value < 0x40000000 ? 2 : 3;
		for (int i = (1 << log) - 1; i >= 0; i--)
			out.write((int) (value >>> (8 * i)) & 0xff | (i == (1 << log) - 1 ? log << 6 : 0));
	}

	private static long readVarint(ByteBuffer in)
	{
		int first = in.get() & 0xff;
		long value = first & 0x3f;
		for (int i = 1; i < 1 << (first >> 6); i++)
			value = value << 8 | in.get() & 0xff;
		return value;
	}
}
