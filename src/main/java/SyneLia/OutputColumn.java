package SyneLia;

/** A value for the service: a column's API name and the value a statement gives it. */
public class OutputColumn
{
	private final String name;
	private final String value;

	public OutputColumn(String name, String value)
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
}
