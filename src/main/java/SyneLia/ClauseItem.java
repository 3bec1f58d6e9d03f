package SyneLia;

/** A condition the service was not asked to apply. */
public class ClauseItem
{
	public ClauseItem(Expression expression, ClauseType type)
	{
	}
}
