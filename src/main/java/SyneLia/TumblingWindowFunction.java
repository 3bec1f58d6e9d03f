package SyneLia;

import java.util.List;

/** TumblingWindow(time, size): windows [k*size, (k+1)*size) that do not overlap. */
public class TumblingWindowFunction extends WindowFunctionExpr {
	public TumblingWindowFunction(FunctionExpression function, QueryScope scope) {
		super(function, function.getAlias(), scope);
	}

	/** The start of the row's window. */
	@Override
	protected EvalValue aggregate(List<EvalValue> args, Object state) {
		long time = args.get(0).toLong();
		return new EvalValue(time - Math.floorMod(time, args.get(1).toLong()));
	}

	/** The end of the row's window. */
	@Override
	protected EvalValue aggregateResult(List<EvalValue> args) {
		return new EvalValue(aggregate(args, null).toLong() + args.get(1).toLong());
	}
}
