/*
 * Base for window functions in query expressions. createWindowFunction rejects a window function
 * in a conditional scope unless the outermost scope is the select list, then picks the subclass by
 * function name. Subclasses supply aggregate and aggregateResult. evaluateAggregate feeds them
 * per-row operand values, and evaluateWindow feeds final operand values.
 */
package SyneLia;

import java.util.ArrayList;
import java.util.List;

public abstract class WindowFunctionExpr extends AggregateExpression {
	private FunctionExpression function;

	public static QueryExpression createWindowFunction(FunctionExpression function, QueryScope node)
			throws Exception {
		// A null scope skips the clause check.
		if ((node != null) && (node.isConditional())) {
			// Walk up to the outermost scope to find the clause the function sits in.
			QueryScope outer = node;
			while (outer.getParent() != null)
				outer = outer.getParent();
			if (!outer.isSelectScope()) {
				throw new Exception("Window function is not allowed in "
						+ (outer.isHavingScope() ? "HAVING clause" : "WHERE clause"));
			}
		}

		if (StringUtils.namesMatch(function.getName(), "TumblingWindow")) {
			return new TumblingWindowFunction(function, node);
		}
		if (StringUtils.namesMatch(function.getName(), "HoppingWindow")) {
			return new HoppingWindowFunction(function, node);
		}
		if (StringUtils.namesMatch(function.getName(), "_ROW_NUMBER_")) {
			return new RowNumberFunction(function, node);
		}

		// Any other name, such as SlidingWindow, is rejected.
		throw new Exception("Unsupported windowing function " + function.getName());
	}

	protected abstract EvalValue aggregate(List<EvalValue> args,
			Object state) throws Exception;

	protected abstract EvalValue aggregateResult(List<EvalValue> args)
			throws Exception;

	public FunctionExpression getFunction() {
		return this.function;
	}

	protected WindowFunctionExpr(FunctionExpression function, String alias,
			QueryScope scope) {
		super(function, alias, scope);
		this.function = function;
	}

	@Override
	protected ColumnInfo process(BindContext context) throws Exception {
		for (QueryExpression expr : getOperands()) {
			expr.bind(context);
		}

		return null;
	}

	@Override
	protected EvalValue evaluateAggregate(RowContext row) throws Exception {
		List values = new ArrayList();
		for (QueryExpression expr : getOperands()) {
			values.add(expr.evaluate(row));
		}

		// No state object is passed to aggregate on this path.
		return aggregate(values, null);
	}

	@Override
	protected EvalValue evaluateWindow(RowContext row) throws Exception {
		List values = new ArrayList();
		for (QueryExpression expr : getOperands()) {
			values.add(expr.evaluateFinal(row));
		}

		return aggregateResult(values);
	}
}
