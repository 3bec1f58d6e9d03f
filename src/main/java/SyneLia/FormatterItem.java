package SyneLia;

import java.util.Vector;

/**
 * One [item.attr | evaluator(args) | ...] of a formatter string: the attribute of the named item (a partition of
 * the context) or of the current item, or else the variable of that name, passed through the evaluators.
 */
public class FormatterItem
{
	public FormatTemplate name, item;
	/** 1: a function, [class.func(args)]. */
	public int kind;
	public Vector evaluators = new Vector();

	public String evaluate(ExecutionContext context, ParseContext tag) throws FilterException
	{
		String value = null;
		if (kind != 1) {
			String attr = name.evaluate(context);
			HttpSession from = item != null ? context.getPartition(item.evaluate(context))
				: context instanceof ScriptContext ? ((ScriptContext) context).getCurrentItem() : context.getPartition("_input");
			value = from.get(attr);
			if (value == null && item == null)
				value = context.getAttributes().get(attr);
		}
		for (Object evaluator : evaluators)
			value = ((FormatEvaluator) evaluator).apply(context, value);
		return value;
	}
}
