package SyneLia;

/** A record that holds one key/value entry. */
class DataRecord
{
	private Object key;
	private Object value;

	public void setEntry(Object key, Object value)
	{
		this.key = key;
		this.value = value;
	}

	public Object getKey()
	{
		return key;
	}

	public Object getValue()
	{
		return value;
	}
}
