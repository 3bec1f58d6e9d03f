/*
 * Parsed script that renders into a RenderState; execute runs it on a context's state.
 */
package SyneLia;

/** A parsed script, ready to run. */
public interface CompiledScript
{
	ScriptDocument getDocument();

	void render(RenderState state) throws FilterException;

	/**
	 * Returns the same document as getDocument, so implementations only supply that method.
	 */
	default ScriptDocument getScript()
	{
		return getDocument();
	}

	default void execute(ScriptContext context) throws TaskException
	{
		render(context.state);
	}
}
