/*
 * Holds one typed value over ValueNode's tagged data. vt selects which accessors are allowed: 1
 * string, 2 time, 3 key id, 4 bytes, 5 bool, 6 seconds. Each accessor first calls checkType, which
 * throws SenderException code 111 on a mismatch, and then decodes or replaces the raw data.
 * Setters also mark the node modified. toString adds a type-labelled rendering to the inherited
 * trace.
 */
package SyneLia;

public class TypedValue
	extends ValueNode
{
	//actual value
	private TextBuffer vb;
	private int vt;

	//for detail trace only
	protected int indentLevel;

	public TypedValue()
	{
		vb = new TextBuffer();
		vt = 0;
		indentLevel = 1;
	}

	public void setType(int t, int vt)
	{
		setTag(t);
		this.vt = vt;
	}

	public void setTypeWithFlag(int t, int vt, boolean compressed)
	{
		setTag(t, compressed);
		this.vt = vt;
	}

	public String getString()
	{
		checkType(1);
		vb.clear();
		ValueFormat.decodeText(vb, getData(), 0, getDataLength());
		return vb.getText();
	}

	public long getTime()
	{
		checkType(2);
		decodeData();

		// When decoding yields no time, the current time is returned instead of failing.
		if(hasDecodedTime())
			return getDecodedTime();
		else
			return ValueFormat.currentTime();
	}

	public void setTime(long t)
	{
		TextBuffer buffer = new TextBuffer();
		checkType(2);
		encodeTime(buffer, t);
		setData(buffer.getBytes(), buffer.length());
		markModified();
	}

	public int getTimeSeconds()
	{
		checkType(6);
		decodeData();
		return readInt(4);
	}

	public byte[] getKeyId()
	{
		checkType(3);
		return getData();
	}

	public void setKeyId(byte keyid[], int os)
	{
		checkType(3);
		setData(keyid, os);
		markModified();
	}

	public byte[] getBytes()
	{
		checkType(4);
		return getData();
	}

	public int getBytesLength()
	{
		checkType(4);
		return getDataLength();
	}

	public void setBytes(byte bytes[], int l)
	{
		checkType(4);
		setData(bytes, l);
		markModified();
	}

	public boolean getBool()
	{
		checkType(5);
		// Bytes are signed, so the result is true only when a first byte exists and lies in
		// 1..127. For example, 0x80 reads as -128 and gives false.
		return getDataLength() >= 1 && getData()[0] > 0;
	}

	private void checkType(int type) throws SenderException
	{
		if(type != vt)
			throw new SenderException(111, "The value type is not match.");
	}

	@Override
	public String toString()
	{
		super.toString();

		//for detail trace only
		trace.append("\r\n");

		// Writes indentLevel tabs: one by default, three for KeyIdValue.
		for(int i = indentLevel; i-- > 0;)
			trace.append('\t');

		switch(vt)
		{
			case 1:
				trace.append("String");
				trace.append(": ");
				trace.append(getString());
				break;

			case 2:
				trace.append("Time");
				trace.append(": ");
				ValueFormat.appendTime(getTime(), "dd-MMM-yyyy HH:mm:ss", trace);
				break;

			case 3:
				trace.append("KeyId");
				trace.append(": ");
				ValueFormat.appendHex(getKeyId(), 8, trace);
				break;

			case 4:
				trace.append("Bytes");
				trace.append(": ");
				ValueFormat.appendHex(getBytes(), getBytesLength(), trace);
				break;

			case 5:
				trace.append("Bool");
				trace.append(": ");
				trace.append(getBool() ? "True" : "False");
				break;

			case 6:
				trace.append("Time(seconds)");
				trace.append(": ");
				// Masking with 0xffffffffL prints the int as unsigned, so -1 appears as
				// 4294967295.
				trace.append(getTimeSeconds() & 0xffffffffL);
				break;

			default:
				trace.append("Unknown value type!!!");
				break;
		}

		return trace.getText();
	}

}
