/*
 * Wraps one boolean condition as the operand that NOT negates.
 */
package SyneLia;

/** NOT condition. */
public class NotExpression extends BooleanExpression {
	final BooleanExpression operand;

	public NotExpression(BooleanExpression operand) {
		this.operand = operand;
	}
}
