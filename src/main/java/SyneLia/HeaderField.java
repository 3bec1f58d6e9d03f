/*
 * A header name and value; names compare ignoring case, and appendValue joins more text onto the
 * value after one space.
 */
package SyneLia;

public class HeaderField
{
	private final String name;
	private String value;

	public HeaderField(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}

	public void appendValue(String more)
	{
		value = value + " " + more;
	}

	public boolean hasName(String other)
	{
		return name.equalsIgnoreCase(other);
	}
}
