package SyneLia;

/** rsb:case: rsb:if with the operator in. */
public class CaseElement extends IfElement
{
	public CaseElement(ParseContext tag) throws BaseQueryError
	{
		super(tag, "in");
	}
}
