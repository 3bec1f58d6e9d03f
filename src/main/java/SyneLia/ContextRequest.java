/*
 * Ties task requests to an ExecutionContext. Values from setValue gather in the current item until
 * commit appends it to the context's rows and starts a fresh item. runTask runs a nested task on
 * its own inputs and returns the items it commits as an array.
 */
package SyneLia;

/** The request over an execution context: inputs from its "_input" partition, rows into its row list. */
public class ContextRequest implements TaskRequest
{
	private final ExecutionContext context;
	/**
	 * Starts empty, so setValue works before the first commit.
	 */
	private HttpSession item = new HttpSession();

	public ContextRequest(ExecutionContext context)
	{
		this.context = context;
	}

	public HttpSession getSession()
	{
		return context.getPartition("_input");
	}

	public String getProperty(String name)
	{
		return getSession().get(name);
	}

	public HttpSession getCurrentItem()
	{
		return item;
	}

	public void setCurrentItem(HttpSession item)
	{
		this.item = item;
	}

	public void commit()
	{
		// The item object itself is stored, so it is replaced below to keep later setValue calls
		// out of the committed row.
		context.rows.add(item);
		item = new HttpSession();
	}

	public ExecutionContext getContext()
	{
		return context;
	}

	public Object getObject(String name)
	{
		return context.getObject(name);
	}

	public void setValue(String name, String value)
	{
		item.put(name, value);
	}

	public HttpSession createSession()
	{
		return new HttpSession();
	}

	public HttpSession[] runTask(Task task, final HttpSession inputs, HttpSession item) throws FilterException
	{
		// The sub-task's commits go here, not into context.rows.
		final java.util.Vector<HttpSession> rows = new java.util.Vector<HttpSession>();
		ContextRequest sub = new ContextRequest(context) {
			// Overriding getSession also redirects getProperty, so the task reads the given
			// inputs, not the "_input" partition.
			public HttpSession getSession()
			{
				return inputs;
			}

			public void commit()
			{
				rows.add(getCurrentItem());
				setCurrentItem(new HttpSession());
			}
		};
		// When item is null, the subrequest keeps its own empty item.
		if (item != null)
			sub.setCurrentItem(item);
		try {
			task.execute(sub);
		} catch (FilterException e) {
			throw e;
		} catch (TaskException e) {
			throw new FilterException(e.getCode(), e.getMessage(), e);
		}
		return rows.toArray(new HttpSession[0]);
	}
}
