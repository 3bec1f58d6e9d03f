package SyneLia;

/** An error in a tag of a script (its place, attributes or a formatter); the message ends with the tag's line. */
public class BaseQueryError extends FilterException
{
	public BaseQueryError(String tagName, String message, ParseContext tag)
	{
		super(tagName, tag == null || tag.line < 0 ? message : message + " (line " + tag.line + ")");
	}
}
