package SyneLia;

/** A packet of a given type code, read through a buffer of a set size. */
public class Packet
{
	protected final Object source;
	protected final Object owner;
	protected final int typeCode;
	protected int bufferSize;

	public Packet(Object source, Object owner, int typeCode)
	{
		this.source = source;
		this.owner = owner;
		this.typeCode = typeCode;
	}

	protected void setBufferSize(int size)
	{
		bufferSize = size;
	}
}
