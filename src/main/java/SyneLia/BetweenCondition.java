package SyneLia;

/** operand BETWEEN low AND high. */
public class BetweenCondition extends BooleanExpression {
}
