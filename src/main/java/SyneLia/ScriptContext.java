package SyneLia;

import java.io.OutputStream;
import java.util.Stack;
import java.util.function.Predicate;

/** The context a script runs on: its output, the tags being run, the current item and its variables (the attributes). */
public class ScriptContext extends ExecutionContext
{
	public final RenderState state = new RenderState(this);
	public OutputStream output;
	private final Stack<Object> running = new Stack<Object>();
	private HttpSession item;
	private int line;
	private String path;
	private TaskException reported;

	public ScriptContext(TwitterConnector connector, Command cmd, OutputStream data, OutputStream metadata, ExecutionHints hints, int flags)
	{
		super(connector, cmd, data, metadata, hints, flags);
		output = data;
		if (connector != null)
			settings.configString = connector.getConfigString();
	}

	public void setLine(int line)
	{
		this.line = line;
	}

	public void setPath(String path)
	{
		this.path = path;
	}

	public void enter(Object element)
	{
		running.push(element);
	}

	/** Leaves the element, and what was entered within it and not left. */
	public void exit(Object element)
	{
		int at = running.lastIndexOf(element);
		if (at >= 0)
			running.setSize(at);
	}

	/** Leaves the innermost element. */
	public void leave()
	{
		if (!running.isEmpty())
			running.pop();
	}

	/** Logs an error once, where it was first reported (the innermost tag). */
	public void reportError(Object element, TaskException ex)
	{
		if (ex == reported)
			return;
		reported = ex;
		DebugLog.log("Script error in " + element.getClass().getSimpleName() + " at line " + line + " (" + path + "): " + ex.getMessage());
	}

	public Variable getVariable(String name)
	{
		return new Variable(name);
	}

	/** The innermost element being run that handles items, or null. */
	public ElementAction getElementHandler()
	{
		for (int i = running.size() - 1; i >= 0; i--)
			if (running.get(i) instanceof ElementAction)
				return (ElementAction) running.get(i);
		return null;
	}

	public HttpSession getCurrentItem()
	{
		return item != null ? item : getPartition("_input");
	}

	public void setCurrentItem(HttpSession item)
	{
		this.item = item;
	}

	/** Runs, in order, the tags under tag whose objects the filter lets through. */
	public void run(ParseContext tag, Predicate<Object> which) throws TaskException
	{
		for (ParseContext child : tag.getChildren())
			if (child.element != null && which.test(child.element))
				((ScriptElement) child.element).process(this);
	}

	/** A variable of the script; formatters read it as [name] when the current item has no such attribute. */
	public class Variable
	{
		private final String name;

		Variable(String name)
		{
			this.name = name;
		}

		/** A null value removes the variable. */
		public void setValue(Object value)
		{
			getAttributes().put(name, value == null ? null : value.toString());
		}
	}

	/** The feed's channel: the _meta item. */
	public HttpSession getChannel()
	{
		return getPartition("_meta");
	}
}
