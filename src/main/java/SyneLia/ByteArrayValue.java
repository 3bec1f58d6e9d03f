package SyneLia;

class ByteArrayValue extends BaseValue {
	public ByteArrayValue()
	{
		super();
		setup(11, 4, false);
		typeCode = 3;
	}

	@Override
	public String toString()
	{
		super.toString();
		byte[] ba = getBytes();
		for (int i = 0; i < getLength(); i++) {
			output.append(", ");
			output.append(Formats.formatByte(ba[i]));

		}
		return output.text();
	}

}
