package SyneLia;

/**
 * A FROM item: a table or view [catalog.][schema.]name, or a subquery, with an alias, and the
 * join to the next item (FROM a JOIN b JOIN c is a, joined to b, joined to c).
 */
public class TableReference {
	private final String catalog;
	private final String schema;
	private final String tableName;
	private final String alias;
	private final Join join;
	private final QuerySpec query;

	public TableReference(String name) {
		this(null, null, name, null, null, null, null, null, null, null);
	}

	public TableReference(QuerySpec query, String alias) {
		this(null, null, null, alias, null, null, query, null, null, null);
	}

	/** The four Object arguments are parts of a FROM item that this model does not carry. */
	public TableReference(String catalog, String schema, String tableName, String alias, Join join,
			Object columnAliases, QuerySpec query, Object hints, Object pivot, Object sample) {
		this.catalog = catalog;
		this.schema = schema;
		this.tableName = tableName;
		this.alias = alias;
		this.join = join;
		this.query = query;
	}

	public boolean isBaseTable() {
		return tableName != null && query == null;
	}

	/** A named table with its defining query. */
	public boolean isView() {
		return tableName != null && query != null;
	}

	public String getCatalog() {
		return catalog;
	}

	public String getSchema() {
		return schema;
	}

	public String getTableName() {
		return tableName;
	}

	/** The name the item goes by in the statement: its alias, else its table name. */
	public String getName() {
		return alias != null ? alias : tableName;
	}

	public QuerySpec getViewQuery() {
		return query;
	}

	public Join getJoin() {
		return join;
	}

	public boolean hasJoin() {
		return join != null;
	}

	public TableReference getJoinedTable() {
		return join == null ? null : join.table;
	}
}
