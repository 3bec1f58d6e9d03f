/*
 * The two connectives a LogicalExpression joins its operands with.
 */
package SyneLia;

public enum LogicalOperator {
	And, Or
}
