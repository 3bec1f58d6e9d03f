package SyneLia;

/** The values of the current row, in the order of the BindContext's columns. */
public class RowContext {
	final Object[] values;

	public RowContext(Object... values) {
		this.values = values;
	}
}
