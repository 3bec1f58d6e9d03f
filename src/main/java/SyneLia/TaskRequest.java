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

	/** A named object of the call: see ExecutionContext.getObject. */
	Object getObject(String name);

	/** Sets a value on the current item. */
	void setValue(String name, String value);

	HttpSession createSession();

	/** Runs a sub-task on these inputs (and this current item, if not null); gives the rows it committed. */
	HttpSession[] runTask(Task task, HttpSession inputs, HttpSession item) throws FilterException;

	/** Sets the index-th value (from 0) of a column of the current item. */
	default void setColumnValue(String column, String value, int index)
	{
		getCurrentItem().put(column + "#" + (index + 1), value);
	}
}
