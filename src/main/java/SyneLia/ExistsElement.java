package SyneLia;

/** rsb:exists: rsb:if with the operator exists. */
public class ExistsElement extends IfElement
{
	public ExistsElement(ParseContext tag) throws BaseQueryError
	{
		super(tag, "exists");
	}
}
