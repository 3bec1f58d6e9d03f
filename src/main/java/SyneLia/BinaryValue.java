package SyneLia;

class BinaryValue extends ValueElement
{
	public BinaryValue()
	{
		init(22, 4, false);
		kind = 3;
	}
	
	@Override
	public String toString()
	{
		super.toString();

		byte[] value = getBytes();
		for(int i = 0; i < getLength(); i++)
		{
			text.append(", ");
			text.append(ValueFormat.formatByte(value[i]));
		}

		return text.getText();
	}
}
