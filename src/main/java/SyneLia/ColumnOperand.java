package SyneLia;

/** A column of a table: [table.]name [AS alias]. */
public class ColumnOperand extends OperandExpression {
	public ColumnOperand(TableReference table, String name) {
		this(table, name, null);
	}

	public ColumnOperand(TableReference table, String name, String alias) {
		super(table, name, alias);
	}
}
