package SyneLia;

/** Holds a value for the object that made it, with the code of the value's type. */
public class ValueHolder
{
	protected final Object originator;
	protected Object value;
	protected final int typeCode;

	public ValueHolder(Object originator, Object value)
	{
		this(originator, value, 0);
	}

	public ValueHolder(Object originator, Object value, int typeCode)
	{
		this.originator = originator;
		this.value = value;
		this.typeCode = typeCode;
	}

	protected HolderAccess createInstance()
	{
		return new DefaultHolderAccess(true, this);
	}

	protected void setIntValue(int value)
	{
		this.value = value;
	}
}
