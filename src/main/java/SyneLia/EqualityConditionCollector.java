/*
 * Visits conditions and records each column-equals-column comparison that touches the target
 * table, mapping the target's column name to the column on the other side. Every other visit
 * callback ignores its input, and only the EQUAL operator counts.
 */
package SyneLia;

import java.util.Hashtable;

final class EqualityConditionCollector implements ConditionVisitor {

	private Hashtable<String, ColumnReference> bindings = new Hashtable<String, ColumnReference>();
	private QueryTable target;

	public EqualityConditionCollector(QueryTable target) {
		this.target = target;
	}

	public Hashtable<String, ColumnReference> getBindings() {
		return bindings;
	}

	@Override
	public void visitQuery(QueryTable query) throws TaskException {
	}

	@Override
	public void visitSelect(SelectStatement statement) throws TaskException {
	}

	@Override
	public void visitAnyCondition(AnyCondition anyCondition) throws TaskException {
	}

	@Override
	public void visitBetweenCondition(BetweenCondition betweenCondition) throws TaskException {
	}

	@Override
	public void visitCondition(BooleanExpression condition) throws TaskException {

		if (condition instanceof ComparisonExpression) {
			ComparisonExpression comparison = (ComparisonExpression) condition;
			if (comparison.getOperator() == FilterOperator.EQUAL) {
				recordEquality(comparison.getLeft(), comparison.getRight());
			}
		}
	}

	/**
	 * The left side is checked first, so when both sides name the target the left one is recorded.
	 * For target t, "t.a = u.b" records a to u.b. A later binding for the same column replaces an
	 * earlier one, and a comparison with a non-column side records nothing.
	 */
	private void recordEquality(Expression leftElement, Expression rightElement) {

		if (leftElement instanceof ColumnReference && rightElement instanceof ColumnReference) {

			ColumnReference leftIdentifier = (ColumnReference) leftElement;
			ColumnReference rightIdentifier = (ColumnReference) rightElement;

			if (StringUtils.namesMatch(leftIdentifier.getTableName(), target.getName())) {
				bindings.put(leftIdentifier.getColumnName(), rightIdentifier);
			}

			else if (StringUtils.namesMatch(rightIdentifier.getTableName(), target.getName())) {
				bindings.put(rightIdentifier.getColumnName(), leftIdentifier);
			}
		}

	}

}
