package SyneLia;

/** A statement parameter: its name "@n" gives its position n. */
public class Parameter
{
	final String name;
	final int sqlType;
	final Object value;

	public Parameter(String name, int sqlType, Object value)
	{
		this.name = name;
		this.sqlType = sqlType;
		this.value = value;
	}
}
