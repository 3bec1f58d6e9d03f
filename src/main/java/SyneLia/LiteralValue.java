/*
 * Wraps one constant; getType sorts it into NULL, NUMBER or BOOLEAN, and any other object into
 * STRING.
 */
package SyneLia;

/** A constant in a statement; null is the SQL NULL. */
public class LiteralValue implements Expression {
	final Object value;

	public LiteralValue(Object value) {
		this.value = value;
	}

	@Override
	public LiteralValue getLiteral() {
		return this;
	}

	public ValueType getType() {
		if (value == null)
			return ValueType.NULL;
		if (value instanceof Number)
			return ValueType.NUMBER;
		return value instanceof Boolean ? ValueType.BOOLEAN : ValueType.STRING;
	}

	/**
	 * defaultValue stands in only for null; other values give toString, so 5 gives "5".
	 */
	public String asString(String defaultValue) {
		return value == null ? defaultValue : value.toString();
	}
}
