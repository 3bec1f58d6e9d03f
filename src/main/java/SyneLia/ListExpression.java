package SyneLia;

/** A list of expressions that are not all literals, as the right side of an IN. */
public class ListExpression extends ExpressionList<Expression> implements Expression {
}
