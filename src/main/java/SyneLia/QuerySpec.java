package SyneLia;

/** One SELECT block: select list and FROM items; the source is where it came from. */
public class QuerySpec implements Cloneable {
	private final Object source;
	private ExpressionList<OperandExpression> selectList = new ExpressionList<OperandExpression>();
	protected ExpressionList<TableReference> tables = new ExpressionList<TableReference>();

	public QuerySpec(Object source) {
		this.source = source;
	}

	public Object getSource() {
		return source;
	}

	public ExpressionList<OperandExpression> getSelectList() {
		return selectList;
	}

	public void setSelectList(ExpressionList<OperandExpression> selectList) {
		this.selectList = selectList;
	}

	public ExpressionList<TableReference> getTables() {
		return tables;
	}

	public TableReference getMainTable() {
		return tables.isEmpty() ? null : tables.get(0);
	}

	/** A copy with its own select list and FROM list (the items themselves are shared). */
	@Override
	public QuerySpec clone() {
		try {
			QuerySpec copy = (QuerySpec) super.clone();
			copy.selectList = new ExpressionList<OperandExpression>();
			copy.selectList.addAll(selectList);
			copy.tables = new ExpressionList<TableReference>();
			copy.tables.addAll(tables);
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
