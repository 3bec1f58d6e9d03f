/*
 * Renders a byte value for tracing: the base type's text, then each of the first getBytesLength()
 * bytes, formatted and comma-separated.
 */
package SyneLia;

class BinaryValue extends TypedValue
{
	public BinaryValue()
	{
		setTypeWithFlag(22, 4, false);
		indentLevel = 3;
	}
	
	@Override
	public String toString()
	{
		super.toString();

		byte[] value = getBytes();
		for(int i = 0; i < getBytesLength(); i++)
		{
			trace.append(", ");
			trace.append(ValueFormat.formatByte(value[i]));
		}

		return trace.getText();
	}
}
