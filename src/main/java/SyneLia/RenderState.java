package SyneLia;

import java.util.Hashtable;
import java.util.Stack;

/** The run state of a script context: the directories of the scripts being rendered (innermost on top), the included scripts being run and the log level. */
public class RenderState
{
	public final Stack<String> directories = new Stack<String>();
	public final Stack<ScriptDocument> scriptStack = new Stack<ScriptDocument>();
	public String logLevel;
	public final ScriptContext context;

	public RenderState(ScriptContext context)
	{
		this.context = context;
	}

	public boolean includeAttributes = true;
	public final Stack<OperationMark> marks = new Stack<OperationMark>();
	public final Hashtable<String, Operation> operations = new Hashtable<String, Operation>();
}
