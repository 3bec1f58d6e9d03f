package SyneLia;

import java.util.List;

/** A SELECT; it is also an expression where it stands nested in another statement. */
public abstract class SelectStatement implements Expression {
	final List<OperandExpression> columns = new ExpressionList<OperandExpression>();
	Expression where;

	public List<OperandExpression> getColumns() {
		return columns;
	}

	public Expression getWhere() {
		return where;
	}

	/** The statement as SQL text, as the host gave it. */
	String text;
	/** For an INSERT ... SELECT: the SELECT that gives the rows (the INSERT's columns are getColumns). */
	SelectStatement select;

	public String getText() {
		return text;
	}

	public SelectStatement getSelect() {
		return select;
	}
}
