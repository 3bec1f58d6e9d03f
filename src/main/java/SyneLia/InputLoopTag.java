package SyneLia;

import java.util.Vector;

/**
 *  Loop tag over the items of an input.
 */
public class InputLoopTag extends IteratorTag
{
	/**
	 * Number of iterations executed.
	 */
	private int iterationCount = 0;

	/**
	 * Element handler of the enclosing context, called for every item.
	 */
	private ElementAction innerHandler = null;

	/**
	 * Constructor.
	 * @param context the parent processing context.
	 * @param name the name of the tag.
	 * @param input the input to loop through.
	 * @throws TaskException thrown if the tag is not work properly.
	 */
	public InputLoopTag(ScriptContext context, String name, String input) throws TaskException
	{
		super(context, name, input);
	}

	/**
	 * Constructor.
	 * @param context the parent processing context.
	 * @param name the name of the tag.
	 * @throws TaskException thrown if the tag is not work properly.
	 */
	public InputLoopTag(ScriptContext context, String name) throws TaskException
	{
		super(context, name);
	}

	/**
	 * Process Tag output.
	 * 
	 * @param context the request being executed.
	 * @exception TaskException thrown if the tag is not work properly.
	 */
	@Override
	public void evaluate(ScriptContext context, boolean processContext) throws TaskException
	{
		// Popped in finally, after leave, so the stack stays balanced on errors.
		context.state.scriptStack.push(unit.getScript());

		// set the context to resolve the iterator input.
		context.getVariable("_input").setValue(input);

		// Output items start empty on every evaluation.
		outputItems = new Vector();

		try
		{
			// The enclosing handler is captured before enter so each item can also be passed to
			// it.
			innerHandler = context.getElementHandler();

			// Evaluate the content of the output
			context.enter(this);

			// An "@info" attribute on the output sets the log level to info, and it is not
			// restored on exit.
			if (context.getCurrentItem() != null && context.getCurrentItem().get("@info") != null)
			{
				context.state.logLevel = "info";
			}

			// Evaluate the content of the tag.
			unit.execute(context);

			// Write the collected items
			if (outputItems != null && outputItems.size() > 0)
			{
				// Collected items are written in one call after the unit finishes, and only if
				// there are any.
				unit.getScript().getPassThrough().write(context, outputItems);
			}
		}
		finally
		{
			context.leave();
			context.state.scriptStack.pop();
		}

		return;
	}

	/**
	* Process the nested input.
	* 
	* @param context the request being executed.
	* @param item the current item being processed
	* @exception TaskException thrown if the tag is not work properly.
	*/
	@Override
	public void processItem(ScriptContext context, HttpSession item) throws TaskException
	{
		// Counted even when there is no handler and nothing is kept.
		iterationCount++;

		// Execute the inner handler
		if (innerHandler != null)
		{
			innerHandler.perform(context, item);
		}

		if (unit.getScript() != null && unit.getScript().getPassThrough() != null)
		{
			PassThrough passthrough = unit.getScript().getPassThrough();

			// A suppressed passthrough keeps nothing.
			if (passthrough.isSuppressed() == false)
			{
				// Keep the output
				if (passthrough.keepAll)
				{
					// The first item also keeps the current item of the context
					if (outputItems.size() == 0)
					{
						HttpSession itemCopy = HttpSession.copy(context.getCurrentItem(), false);
						outputItems.add(itemCopy);
					}

					HttpSession itemCopy = HttpSession.copy(item, false);
					outputItems.add(itemCopy);
				}
			}
		}
	}
}
