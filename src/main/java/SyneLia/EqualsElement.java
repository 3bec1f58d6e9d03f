package SyneLia;

/** rsb:equals: rsb:if with the operator equals. */
public class EqualsElement extends IfElement
{
	public EqualsElement(ParseContext tag) throws BaseQueryError
	{
		super(tag, "equals");
	}
}
