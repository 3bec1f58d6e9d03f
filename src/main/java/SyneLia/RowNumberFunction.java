/*
 * Numbers rows with a counter held on the instance, which nothing here resets.
 */
package SyneLia;

import java.util.List;

/** _ROW_NUMBER_(): numbers the rows 1, 2, 3 ... */
public class RowNumberFunction extends WindowFunctionExpr {
	private long count;

	public RowNumberFunction(FunctionExpression function, QueryScope scope) {
		super(function, function.getAlias(), scope);
	}

	@Override
	protected EvalValue aggregate(List<EvalValue> args, Object state) {
		// The counter is incremented before it is returned, so the first row gets 1 and the third
		// gets 3.
		return new EvalValue(++count);
	}

	@Override
	protected EvalValue aggregateResult(List<EvalValue> args) {
		return new EvalValue(count);
	}
}
