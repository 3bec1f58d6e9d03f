/*
 * Base of aggregate functions in a query. The constructor wraps each argument of the function call
 * as a QueryExpression operand. bind delegates to process, evaluate to evaluateAggregate, and
 * evaluateFinal to evaluateWindow, so a subclass supplies just those three steps.
 */
package SyneLia;

import java.util.ArrayList;
import java.util.List;

/** A function over rows: evaluate feeds it a row, evaluateFinal gives its value for the row. */
public abstract class AggregateExpression extends QueryExpression {
	/**
	 * Filled once in the constructor, in the order of the function's arguments; getOperands hands
	 * out this same list.
	 */
	private final List<QueryExpression> operands = new ArrayList<QueryExpression>();
	protected final String alias;
	protected final QueryScope scope;

	protected AggregateExpression(FunctionExpression function, String alias, QueryScope scope) {
		for (Expression arg : function.getArguments())
			operands.add(QueryExpression.of(arg));
		this.alias = alias;
		this.scope = scope;
	}

	public List<QueryExpression> getOperands() {
		return operands;
	}

	@Override
	public void bind(BindContext context) throws Exception {
		// The ColumnInfo that process returns is not kept here; bind runs it only for its effect
		// on the context.
		process(context);
	}

	@Override
	public EvalValue evaluate(RowContext row) throws Exception {
		return evaluateAggregate(row);
	}

	@Override
	public EvalValue evaluateFinal(RowContext row) throws Exception {
		return evaluateWindow(row);
	}

	protected abstract ColumnInfo process(BindContext context) throws Exception;

	protected abstract EvalValue evaluateAggregate(RowContext row) throws Exception;

	protected abstract EvalValue evaluateWindow(RowContext row) throws Exception;
}
