/*
 * Wraps a JDBC result set as a ResultIterator with 0-based rows and columns, shifting to JDBC's
 * 1-based indexes; with a null set it only reports the update count and every move answers false.
 * Column metadata is read once at construction. Random reads and the row count move the cursor and
 * then put it back, which needs a scrollable set.
 */
package SyneLia;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

/** A ResultIterator over a scrollable JDBC result set, or over the update count of a statement. */
public class JdbcResultIterator implements ResultIterator
{
	private final ResultSet rs;
	private final int updateCount;
	private ColumnInfo[] columns = new ColumnInfo[0];

	public JdbcResultIterator(ResultSet rs, int updateCount) throws Exception
	{
		this.rs = rs;
		this.updateCount = updateCount;
		if (rs != null)
		{
			ResultSetMetaData md = rs.getMetaData();
			columns = new ColumnInfo[md.getColumnCount()];
			for (int i = 0; i < columns.length; i++)
				columns[i] = new ColumnInfoImpl(md.getColumnName(i + 1), md.getColumnLabel(i + 1), md.getTableName(i + 1),
						md.getColumnType(i + 1), md.getColumnDisplaySize(i + 1), md.getPrecision(i + 1), md.getScale(i + 1), false);
		}
	}

	public boolean next() throws Exception
	{
		return rs != null && rs.next();
	}

	public boolean previous() throws Exception
	{
		return rs != null && rs.previous();
	}

	public boolean absolute(int row) throws Exception
	{
		// Row 0 is JDBC row 1, so row -1 becomes absolute(0), before the first row.
		return rs != null && rs.absolute(row + 1);
	}

	public void close() throws Exception
	{
		if (rs != null)
			rs.close();
	}

	public ColumnInfo[] getColumns()
	{
		return columns;
	}

	public Object getObject(int column) throws Exception
	{
		return rs.getObject(column + 1);
	}

	/** Reads a cell of any row, then puts the cursor back. */
	public Object getObjectAt(int row, int column) throws Exception
	{
		// getRow gives 0 both before the first row and after the last, so isAfterLast is saved too
		// to tell them apart.
		int current = rs.getRow();
		boolean after = rs.isAfterLast();
		try
		{
			rs.absolute(row + 1);
			return rs.getObject(column + 1);
		}
		finally
		{
			restore(current, after);
		}
	}

	public int getColumnCount()
	{
		return columns.length;
	}

	public int getRowCount() throws Exception
	{
		if (rs == null)
			return 0;
		int current = rs.getRow();
		boolean after = rs.isAfterLast();
		rs.last();
		int count = rs.getRow();
		restore(current, after);
		return count;
	}

	public int getUpdateCount()
	{
		return updateCount;
	}

	private void restore(int row, boolean after) throws Exception
	{
		// absolute(0) puts the cursor back before the first row.
		if (after)
			rs.afterLast();
		else
			rs.absolute(row);
	}
}
