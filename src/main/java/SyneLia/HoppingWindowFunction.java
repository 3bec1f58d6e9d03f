package SyneLia;

import java.util.ArrayList;
import java.util.List;

/** HoppingWindow(time, size, hop): windows [k*hop, k*hop+size), which overlap when hop &lt; size. */
public class HoppingWindowFunction extends WindowFunctionExpr {
	public HoppingWindowFunction(FunctionExpression function, QueryScope scope) {
		super(function, function.getAlias(), scope);
	}

	/** The starts of all windows holding the row, earliest first. */
	@Override
	protected EvalValue aggregate(List<EvalValue> args, Object state) {
		long time = args.get(0).toLong(), size = args.get(1).toLong(), hop = args.get(2).toLong();
		List<Long> starts = new ArrayList<Long>();
		for (long start = time - Math.floorMod(time, hop); start > time - size; start -= hop)
			starts.add(0, start);
		return new EvalValue(starts);
	}

	/** The end of the last window holding the row. */
	@Override
	protected EvalValue aggregateResult(List<EvalValue> args) {
		long time = args.get(0).toLong(), hop = args.get(2).toLong();
		return new EvalValue(time - Math.floorMod(time, hop) + args.get(1).toLong());
	}
}
