/*
 * Applies one named formatter to a value. The constructor lowercases the name and checks the
 * parameter count against a table. apply evaluates each parameter template against the context,
 * then transforms the value; def replaces an empty value, while the others pass null through.
 */
package SyneLia;

import java.util.Map;
import java.util.Objects;
import java.util.Vector;

/** An evaluator of a formatter: toupper, tolower, trim, def(default) or replace(from, to); that of a bare [x] gives the value as it is. Functions are not among them. */
public class FormatEvaluator
{
	/**
	 * Allowed formatter names and their exact parameter counts.
	 */
	private static final Map<String, Integer> PARAMS = Map.of("toupper", 0, "tolower", 0, "trim", 0, "def", 1, "replace", 2);

	private final String name;
	private final Vector params;

	public FormatEvaluator(ParseContext tag, String source)
	{
		name = "";
		params = new Vector();
	}

	public FormatEvaluator(String name, Vector params, String source, ParseContext tag) throws BaseQueryError
	{
		this.name = name.toLowerCase();
		this.params = params;
		// An unknown name gets null from the map and so never matches; replace with one parameter
		// also fails, since 1 is not 2.
		if (!Integer.valueOf(params.size()).equals(PARAMS.get(this.name)))
			throw new BaseQueryError("rsb:format", "Unknown formatter " + name + " with " + params.size() + " parameters. Evaluating " + source, tag);
	}

	public String apply(ExecutionContext context, String value) throws FilterException
	{
		String[] args = new String[params.size()];
		for (int i = 0; i < args.length; i++)
			args[i] = ((FormatTemplate) params.get(i)).evaluate(context);
		// def is tested before the null check, so a missing value also takes the default.
		if (name.equals("def"))
			return StringUtils.isEmpty(value) ? args[0] : value;
		if (value == null)
			return null;
		switch (name) {
		case "toupper": return value.toUpperCase();
		case "tolower": return value.toLowerCase();
		case "trim": return value.trim();
		// A null argument counts as empty; for example, "ab".replace("", "x") gives "xaxbx".
		case "replace": return value.replace(Objects.toString(args[0], ""), Objects.toString(args[1], ""));
		default: return value;
		}
	}
}
