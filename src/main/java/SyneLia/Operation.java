package SyneLia;

/** An operation of a script; a feed names the one it was written by. */
public class Operation
{
	public final String name;

	public Operation(String name)
	{
		this.name = name;
	}

	public String toXml()
	{
		return "<rsb:operation>" + XmlUtil.escape(name) + "</rsb:operation>\n";
	}
}
