/*
 * Callbacks for walking a statement's conditions: queries, selects, ANY and BETWEEN forms, and
 * other boolean conditions through visitCondition.
 */
package SyneLia;

/** Visits the parts of a statement's conditions. */
public interface ConditionVisitor {
	void visitQuery(QueryTable query) throws TaskException;

	void visitSelect(SelectStatement statement) throws TaskException;

	void visitAnyCondition(AnyCondition condition) throws TaskException;

	void visitBetweenCondition(BetweenCondition condition) throws TaskException;

	void visitCondition(BooleanExpression condition) throws TaskException;
}
