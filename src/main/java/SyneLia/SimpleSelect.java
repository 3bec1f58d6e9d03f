/*
 * Visits each select column in order, then the WHERE expression, which is passed even when null.
 */
package SyneLia;

/** A single SELECT block. */
public class SimpleSelect extends SelectQuery {
	public SimpleSelect(int startIndex, int maxRows) {
		super(startIndex, maxRows);
	}

	public void accept(ExpressionRewriter rewriter) {
		for (OperandExpression column : getColumns())
			rewriter.visit(column);
		rewriter.visit(getWhere());
	}
}
