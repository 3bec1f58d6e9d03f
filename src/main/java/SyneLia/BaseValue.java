package SyneLia;

/** A value; respectsOrder tells whether its place among others counts. */
public class BaseValue {
	protected final Object value;
	protected final boolean respectsOrder;

	public BaseValue(Object value, boolean respectsOrder) {
		this.value = value;
		this.respectsOrder = respectsOrder;
	}
}
