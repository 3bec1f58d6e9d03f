package SyneLia;

/** An expression evaluated row by row: bind once to the columns, then evaluate on each row. */
public abstract class QueryExpression {
	public abstract void bind(BindContext context) throws Exception;

	public abstract EvalValue evaluate(RowContext row) throws Exception;

	/** The value once all rows are in. */
	public EvalValue evaluateFinal(RowContext row) throws Exception {
		return evaluate(row);
	}

	/** A column of the row, or a literal. */
	static QueryExpression of(Expression e) {
		return new QueryExpression() {
			private int index = -1;

			@Override
			public void bind(BindContext context) throws Exception {
				if (e instanceof OperandExpression)
					index = context.indexOf(((OperandExpression) e).getName());
			}

			@Override
			public EvalValue evaluate(RowContext row) throws Exception {
				return new EvalValue(index >= 0 ? row.values[index] : e.getLiteral().value);
			}
		};
	}
}
