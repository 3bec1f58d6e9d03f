package SyneLia;

import java.util.Vector;

/** A loop over the items a script gives out: it runs its unit, the script file it names, and, as the element handler, gets each item in processItem. */
public abstract class IteratorTag implements ElementAction
{
	protected CompiledScript unit;
	protected String input;
	protected Vector outputItems;

	public IteratorTag(ScriptContext context, String name) throws TaskException
	{
		this(context, name, null);
	}

	public IteratorTag(ScriptContext context, String name, String input) throws TaskException
	{
		this.input = input;
		ScriptLocation at = ScriptFiles.locateScript(context, name);
		unit = ScriptFiles.loadScript(context, at.path, at.directory, name);
		if (unit == null)
			throw new TaskException("rsb:loop", "The script " + at.path + " does not exist.");
	}

	public abstract void evaluate(ScriptContext context, boolean processContext) throws TaskException;

	public abstract void processItem(ScriptContext context, HttpSession item) throws TaskException;

	@Override
	public void perform(ScriptContext context, HttpSession item) throws TaskException
	{
		processItem(context, item);
	}
}
