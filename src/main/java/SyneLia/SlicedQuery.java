package SyneLia;

/** A query built by the self-join rewriter; the extra columns are the keys it added to join the slices. */
public class SlicedQuery extends QuerySpec implements RewriteResult {
	public enum SliceMode {
		None
	}

	private final ExpressionList<OperandExpression> extraColumns = new ExpressionList<OperandExpression>();

	/** Takes the query's select list and FROM items, or a copy of them when copy is set. */
	public SlicedQuery(QuerySpec query, boolean copy, SliceMode mode) {
		super(query.getSource());
		QuerySpec from = copy ? query.clone() : query;
		setSelectList(from.getSelectList());
		tables = from.getTables();
	}

	public ExpressionList<OperandExpression> getExtraColumns() {
		return extraColumns;
	}

	public void setTable(TableReference table) {
		tables = new ExpressionList<TableReference>();
		tables.add(table);
	}
}
