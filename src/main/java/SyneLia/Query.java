package SyneLia;

/** The statement the host runs a task for: its kind and its table (ExecutionContext object "query"). */
public class Query
{
	private final QueryType type;
	private final QueryTable table;

	public Query(QueryType type, QueryTable table)
	{
		this.type = type;
		this.table = table;
	}

	public QueryType getType()
	{
		return type;
	}

	public QueryTable getTable()
	{
		return table;
	}

	private SelectStatement statement;

	public Query(QueryType type, QueryTable table, SelectStatement statement)
	{
		this(type, table);
		this.statement = statement;
	}

	/** The parsed statement: a SELECT, or an INSERT (its columns, each with its value as node, and its SELECT). */
	public SelectStatement getStatement()
	{
		return statement;
	}

	public boolean isSelect()
	{
		return type == QueryType.SELECT;
	}
}
