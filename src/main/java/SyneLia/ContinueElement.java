/*
 * Script element for a continue tag. Construction resolves its tag name and rejects any
 * attributes, and processing always throws a ContinueException that carries the tag.
 */
package SyneLia;

public class ContinueElement implements ScriptElement {

	static final HostUrlResolver CONTINUE_TAG = new HostUrlResolver("continue",
		"rsb:continue", "api:continue", "arc:continue");

	private String name;

	private ParseContext tag;

	public ContinueElement(ParseContext ctx) throws BaseQueryError {
		name = null;
		tag = ctx;
		name = CONTINUE_TAG.resolveUrl(ctx);
		if (ctx.attributes != null && ctx.attributes.size() != 0)
			throw new BaseQueryError(getName(), getName() + " should not have any attributes.", tag);
	}

	@Override
	public void process(ScriptContext ctx) throws FilterException {
		ctx.setLine(tag.line);
		ctx.enter(this);
		try {
			throw new ContinueException(tag);
		} 
		finally {
			ctx.exit(this);
		}
	}

	public String getName() {
		return name;
	}

}
