package SyneLia;

/** operand operator ANY (subquery). */
public class AnyCondition extends BooleanExpression {
}
