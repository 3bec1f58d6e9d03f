package SyneLia;

/** rsb:script, the tag around a script: runs what it holds. passthrough="all" keeps the items the script goes over (PassThrough), "none" keeps none. */
public class ScriptTag implements ScriptElement
{
	private final ParseContext tag;

	public ScriptTag(ParseContext tag) throws BaseQueryError
	{
		this.tag = tag;
		for (HeaderField a : tag.attributes) {
			if (!a.getName().equals("passthrough") || !a.getValue().matches("all|none"))
				throw new BaseQueryError(tag.qName, "Unknown attribute " + a.getName() + "=\"" + a.getValue() + "\".", tag);
			tag.session.passThrough.keepAll = a.getValue().equals("all");
			tag.session.passThrough.suppressed = a.getValue().equals("none");
		}
	}

	@Override
	public void process(ScriptContext context) throws TaskException
	{
		context.run(tag, e -> true);
	}
}
