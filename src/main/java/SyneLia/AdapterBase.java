package SyneLia;

/** The base of adapters that present a query result by key, value and entry types. */
public abstract class AdapterBase<K, V, E>
{
	protected final QueryResult queryResult;

	protected AdapterBase(QueryResult queryResult)
	{
		this.queryResult = queryResult;
	}
}
