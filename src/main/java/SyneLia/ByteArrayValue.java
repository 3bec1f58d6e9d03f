/*
 * Renders a byte array as text: the parent's toString fills the shared trace, then each byte
 * follows a comma.
 */
package SyneLia;

class ByteArrayValue extends TypedValue {
	public ByteArrayValue()
	{
		super();
		setTypeWithFlag(11, 4, false);
		indentLevel = 3;
	}

	@Override
	public String toString()
	{
		super.toString();
		byte[] ba = getBytes();
		for (int i = 0; i < getBytesLength(); i++) {
			trace.append(", ");
			trace.append(ValueFormat.formatByte(ba[i]));

		}
		return trace.getText();
	}

}
