package SyneLia;

/** A condition: a comparison, AND/OR, NOT, ANY or BETWEEN. */
public abstract class BooleanExpression implements Expression {
}
