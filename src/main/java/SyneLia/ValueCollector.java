package SyneLia;

/** The value OperatorUtil.collectValues finds in an expression: its literal text, or null. */
public class ValueCollector
{
	public String value;
}
