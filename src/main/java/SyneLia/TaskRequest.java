package SyneLia;

/** What a task sees of one call: its inputs, the item it is filling and the rows it has committed. */
public interface TaskRequest
{
	/** The input item: the host's inputs and the connection's properties. */
	HttpSession getSession();

	/** An input value, or null. */
	String getProperty(String name);

	/** The row being filled. */
	HttpSession getCurrentItem();

	void setCurrentItem(HttpSession item);

	/** Gives out the current row and starts an empty one. */
	void commit() throws FilterException;

	ExecutionContext getContext();

	/** Sets a value of the row being filled (null removes it). */
	default void setValue(String name, String value)
	{
		getCurrentItem().put(name, value);
	}
}
