package SyneLia;

/** A node of a SQL statement: a column, a literal, a condition or a nested SELECT. */
public interface Expression {
	default LiteralValue getLiteral() throws FilterException {
		throw new FilterException("", "The expression is not a literal value.");
	}
}
