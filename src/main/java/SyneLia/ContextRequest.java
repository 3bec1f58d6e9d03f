package SyneLia;

/** The request over an execution context: inputs from its "_input" partition, rows into its row list. */
public class ContextRequest implements TaskRequest
{
	private final ExecutionContext context;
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
		context.rows.add(item);
		item = new HttpSession();
	}

	public ExecutionContext getContext()
	{
		return context;
	}
}
