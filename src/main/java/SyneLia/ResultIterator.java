package SyneLia;

/** A cursor over the rows of a result; rows and columns count from 0. */
public interface ResultIterator
{
	boolean next() throws Exception;

	boolean previous() throws Exception;

	boolean absolute(int row) throws Exception;

	void close() throws Exception;

	ColumnInfo[] getColumns() throws Exception;

	Object getObject(int column) throws Exception;

	Object getObjectAt(int row, int column) throws Exception;

	int getColumnCount();

	int getRowCount() throws Exception;

	default void setListener(RowListener listener)
	{
	}

	/** The value as stored: sqlType -99, the only type asked for, converts nothing. */
	default Object getValue(int column, int sqlType) throws Exception
	{
		return getObject(column);
	}

	/** Rows changed by the statement that gave this result, -1 when it gave rows. */
	default int getUpdateCount()
	{
		return -1;
	}
}
