package SyneLia;

/** A select item or operand: a column, *, or a function call, with an optional table and alias. */
public abstract class OperandExpression implements Expression {
	private final TableReference table;
	private final String name;
	private final String alias;
	/** The parse node the operand was read from. */
	protected Object node;

	protected OperandExpression(TableReference table, String name, String alias) {
		this.table = table;
		this.name = name;
		this.alias = alias;
	}

	public TableReference getTable() {
		return table;
	}

	public String getName() {
		return name;
	}

	public String getAlias() {
		return alias != null ? alias : name;
	}

	public boolean isQualified() {
		return table != null && table.getName() != null;
	}

	public String getQualifiedName() {
		return isQualified() ? table.getName() + "." + name : name;
	}

	public Object getNode() {
		return node;
	}
}
