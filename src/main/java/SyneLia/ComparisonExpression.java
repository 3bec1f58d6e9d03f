/*
 * Binary condition node that keeps its left operand, operator and right operand exactly as given.
 */
package SyneLia;

/** left operator right, e.g. a = 1 or id IN (1, 2). */
public class ComparisonExpression extends BooleanExpression {
	private final Expression left;
	private final FilterOperator operator;
	private final Expression right;

	public ComparisonExpression(Expression left, FilterOperator operator, Expression right) {
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	public Expression getLeft() {
		return left;
	}

	public Expression getRight() {
		return right;
	}

	public FilterOperator getOperator() {
		return operator;
	}

	/**
	 * Reads the operator's text field, so a null operator fails here with NullPointerException.
	 */
	public String getOperatorText() {
		return operator.text;
	}

	public String getLeftName() {
		return nameOf(left);
	}

	public String getRightName() {
		return nameOf(right);
	}

	/**
	 * Gives a name only for an OperandExpression such as a ColumnOperand; any other expression
	 * gives null.
	 */
	private static String nameOf(Expression e) {
		return e instanceof OperandExpression ? ((OperandExpression) e).getName() : null;
	}
}
