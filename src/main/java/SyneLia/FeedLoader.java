package SyneLia;

/** Loads a feed into the items of a context. */
public interface FeedLoader
{
	void load(ScriptContext context, boolean isDataSource) throws TaskException;
}
