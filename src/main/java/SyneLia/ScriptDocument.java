package SyneLia;

/** The root of a parsed script: rendering runs its tags in order. */
public class ScriptDocument
{
	private final ParseContext root;
	private final PassThrough passThrough;

	public ScriptDocument(ParseContext root, PassThrough passThrough)
	{
		this.root = root;
		this.passThrough = passThrough;
	}

	public void render(RenderState state) throws FilterException
	{
		for (ParseContext tag : root.getChildren())
			if (tag.element != null)
				((ScriptElement) tag.element).accept(state.context);
	}

	public PassThrough getPassThrough()
	{
		return passThrough;
	}
}
