package SyneLia;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes a record of typed items: the record type as a 4-byte number, then each item as its kind byte
 * (0 string, 1 bytes, 2 text), its 4-byte length and its bytes. Strings are UTF-8, text is Latin-1.
 */
class TypedWriterBase
{
	private long type;
	private ByteArrayOutputStream items = new ByteArrayOutputStream();

	protected long createType(long id)
	{
		return id;
	}

	protected void setType(long type)
	{
		this.type = type;
	}

	/** Starts the record with room for size bytes of items. */
	protected void setSize(int size)
	{
		items = new ByteArrayOutputStream(size);
	}

	protected byte[] fromString(String data)
	{
		return data.getBytes(StandardCharsets.UTF_8);
	}

	protected byte[] fromBytes(byte[] data)
	{
		return data;
	}

	protected byte[] fromText(String data)
	{
		return TextUtils.encodeLatin1(data);
	}

	protected void write(byte[] item, int kind)
	{
		items.write(kind);
		writeInt(items, item.length);
		items.write(item, 0, item.length);
	}

	public byte[] toByteArray()
	{
		ByteArrayOutputStream record = new ByteArrayOutputStream(4 + items.size());
		writeInt(record, (int) type);
		record.writeBytes(items.toByteArray());
		return record.toByteArray();
	}

	private static void writeInt(ByteArrayOutputStream out, int n)
	{
		out.write(n >>> 24);
		out.write(n >>> 16);
		out.write(n >>> 8);
		out.write(n);
	}
}
