package SyneLia;

/** The object made for a tag of a script, run on the script's context. A tag implements one of the two; each runs the other. */
public interface ScriptElement
{
	default void accept(ScriptContext context) throws FilterException
	{
		try {
			process(context);
		} catch (FilterException e) {
			throw e;
		} catch (TaskException e) {
			throw new FilterException(e.getCode(), e.getMessage(), e);
		}
	}

	default void process(ScriptContext context) throws TaskException
	{
		accept(context);
	}
}
