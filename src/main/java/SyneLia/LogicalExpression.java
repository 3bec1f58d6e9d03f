/*
 * Holds a binary AND/OR node as three final parts; OperatorUtil.findValue descends only through
 * And nodes when looking for column = value terms.
 */
package SyneLia;

/** left AND right, left OR right. */
public class LogicalExpression extends BooleanExpression {
	private final BooleanExpression left;
	private final LogicalOperator operator;
	private final BooleanExpression right;

	public LogicalExpression(BooleanExpression left, LogicalOperator operator, BooleanExpression right) {
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	public BooleanExpression getLeft() {
		return left;
	}

	public BooleanExpression getRight() {
		return right;
	}

	public LogicalOperator getOperator() {
		return operator;
	}
}
