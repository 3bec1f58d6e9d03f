package SyneLia;

/** A condition the service was not asked to apply: it is left to the host to filter the rows with. */
public class ClauseItem
{
	final Expression expression;
	final ClauseType type;

	public ClauseItem(Expression expression, ClauseType type)
	{
		this.expression = expression;
		this.type = type;
	}
}
