package SyneLia;

import java.util.ArrayList;
import java.util.List;

/**
 * rsb:call: runs the operation op names; each row it commits is an item. The body runs for each item as the
 * current item (rsb:continue goes on to the next); with no body each item is given out, to the element handler
 * or else to the output rows. rsb:last runs after the final item.
 */
public class CallElement implements ScriptElement
{
	protected final ParseContext tag;
	protected FormatTemplate source;

	public CallElement(ParseContext tag) throws BaseQueryError
	{
		this(tag, "op");
	}

	/** A loop whose items come from its one attribute. */
	protected CallElement(ParseContext tag, String attribute) throws BaseQueryError
	{
		this.tag = tag;
		for (HeaderField a : tag.attributes) {
			if (!a.getName().equals(attribute))
				throw new BaseQueryError(tag.qName, "Unknown attribute " + a.getName() + ".", tag);
			source = new FormatTemplate(a.getValue(), tag);
		}
		if (source == null)
			throw new BaseQueryError(tag.qName, "The attribute " + attribute + " is required.", tag);
	}

	/** The rows the operation commits, taken off the context's rows. */
	protected List<HttpSession> items(ScriptContext context) throws TaskException
	{
		String op = source.evaluate(context);
		Task task = new TwitterRequestBase().createRequest(op);
		if (task == null)
			throw new BaseQueryError(tag.qName, "The operation " + op + " is not known.", tag);
		int from = context.rows.size();
		task.execute(new ContextRequest(context));
		List<HttpSession> rows = new ArrayList<HttpSession>(context.rows.subList(from, context.rows.size()));
		context.rows.setSize(from);
		return rows;
	}

	@Override
	public void process(ScriptContext context) throws TaskException
	{
		context.setLine(tag.line);
		List<HttpSession> items = items(context);
		boolean body = false;
		for (ParseContext child : tag.getChildren())
			body |= !(child.element instanceof ElementNode);
		HttpSession outer = context.getCurrentItem();
		try {
			for (HttpSession item : items) {
				if (!body) {
					ElementAction handler = context.getElementHandler();
					if (handler != null)
						handler.perform(context, item);
					else
						context.rows.add(item);
					continue;
				}
				context.setCurrentItem(item);
				try {
					context.run(tag, e -> !(e instanceof ElementNode));
				} catch (ContinueException next) {
				}
			}
			if (!items.isEmpty()) {
				context.setCurrentItem(items.get(items.size() - 1));
				context.run(tag, e -> e instanceof ElementNode);
			}
		} finally {
			context.setCurrentItem(outer);
		}
	}
}
