package SyneLia;

import java.util.HashMap;

/** Rows re-read from the data source, by row index. */
public class RowChangeSet extends HashMap<Integer, RowValues>
{
	public boolean contains(int row)
	{
		return containsKey(row);
	}

	public void put(int row, Object[] values)
	{
		put(row, new RowValues(row, values));
	}
}
