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
}
