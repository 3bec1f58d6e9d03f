package SyneLia;

/** Makes the object of a parsed tag, by its local name, once. A tag that looks at its parent has the parent made first. */
public class ContextManager
{
	public static void attach(ParseContext tag) throws BaseQueryError
	{
		if (tag == null || tag.node != null || tag.getParent() == null)
			return;
		Object made;
		switch (tag.getHost()) {
		case "print": made = new PrintNode(tag); break;
		case "script": made = new ScriptTag(tag); break;
		case "include": made = new IncludeTag(tag); break;
		case "if": made = new IfElement(tag); break;
		case "equals": made = new EqualsElement(tag); break;
		case "exists": made = new ExistsElement(tag); break;
		case "case": made = new CaseElement(tag); break;
		case "else": made = new ValueElement(tag); break;
		case "call": made = new CallElement(tag); break;
		case "enum": made = new EnumElement(tag); break;
		case "last": made = new ElementNode(tag); break;
		case "continue": made = new ContinueElement(tag); break;
		default: throw new BaseQueryError(tag.qName, "The tag " + tag.qName + " is not known.", tag);
		}
		tag.node = tag.element = made;
	}
}
