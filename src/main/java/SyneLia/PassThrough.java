package SyneLia;

import java.util.Vector;

/** What a script lets through of the items it goes over: keepAll keeps them, with its input item, for the output; a suppressed script keeps none. */
public class PassThrough
{
	public boolean keepAll;
	boolean suppressed;

	public boolean isSuppressed()
	{
		return suppressed;
	}

	/** Gives the kept items out as rows of the context. */
	public void write(ScriptContext context, Vector items)
	{
		context.rows.addAll(items);
	}
}
