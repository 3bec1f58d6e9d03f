package SyneLia;

/** A list of literal values, e.g. the (1, 2, 3) of an IN. */
public class ArrayExpression implements Expression {
	private final Expression[] elements;

	public ArrayExpression(Expression... elements) {
		this.elements = elements;
	}

	public Expression[] getElements() {
		return elements;
	}
}
