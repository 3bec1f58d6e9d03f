package SyneLia;

import java.util.Arrays;
import java.util.Objects;

/**
 * rsb:if: runs what it holds when the current item's attribute attr passes the test against value (operator
 * equals, the default, notequals, exists, notexists, or in: value lists the values, comma separated); else its rsb:else.
 */
public class IfElement implements ScriptElement
{
	protected final ParseContext tag;
	private FormatTemplate attr, value;
	private String operator;

	public IfElement(ParseContext tag) throws BaseQueryError
	{
		this(tag, null);
	}

	/** A test whose operator is set by the tag. */
	protected IfElement(ParseContext tag, String operator) throws BaseQueryError
	{
		this.tag = tag;
		this.operator = operator;
		for (HeaderField a : tag.attributes) {
			if (a.getName().equals("attr"))
				attr = new FormatTemplate(a.getValue(), tag);
			else if (a.getName().equals("value"))
				value = new FormatTemplate(a.getValue(), tag);
			else if (a.getName().equals("operator") && operator == null)
				this.operator = a.getValue();
			else
				throw new BaseQueryError(tag.qName, "Unknown attribute " + a.getName() + ".", tag);
		}
		if (this.operator == null)
			this.operator = "equals";
		if (attr == null || !this.operator.matches("equals|notequals|exists|notexists|in"))
			throw new BaseQueryError(tag.qName, tag.qName + " needs attr, and the operator equals, notequals, exists, notexists or in.", tag);
	}

	@Override
	public void process(ScriptContext context) throws TaskException
	{
		context.setLine(tag.line);
		boolean yes = test(context.getCurrentItem().get(attr.evaluate(context)), value == null ? "" : Objects.toString(value.evaluate(context), ""));
		context.run(tag, e -> (e instanceof ValueElement) != yes);
	}

	private boolean test(String have, String want)
	{
		switch (operator) {
		case "exists": return have != null;
		case "notexists": return have == null;
		case "notequals": return !want.equals(have);
		case "in": return Arrays.asList(want.split(",")).contains(have);
		default: return want.equals(have);
		}
	}
}
