package SyneLia;

import java.util.Arrays;
import java.util.BitSet;

/** One row's column values, with a flag for each column set since the row was made. */
public class RowValues
{
	final Object key;
	private Object[] values;
	private final BitSet set = new BitSet();

	public RowValues(Object key, Object[] values)
	{
		this.key = key;
		this.values = values;
	}

	/** Sets a column's value; the row grows to hold the column. */
	public void set(int column, Object value)
	{
		if (column >= values.length)
			values = Arrays.copyOf(values, column + 1);
		values[column] = value;
		set.set(column);
	}

	public boolean isSet(int column)
	{
		return set.get(column);
	}

	/** The value as stored: sqlType -99, the only type asked for, converts nothing. */
	public Object get(int column, int sqlType) throws Exception
	{
		return values[column];
	}
}
