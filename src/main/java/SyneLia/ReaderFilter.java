/*
 * Subclasses override only the cursor calls they change, and the rest keep forwarding.
 * setListener, getValue and getUpdateCount are not overridden, so they use the ResultIterator
 * defaults on this object. getValue then reaches the delegate through getObject, while
 * getUpdateCount returns -1 whatever the delegate reports.
 */
package SyneLia;

/** A row reader over another one; every call goes on to the reader it wraps. */
public abstract class ReaderFilter implements ResultIterator
{
	/**
	 * This field is protected, so a subclass can read or replace the wrapped reader; a null
	 * delegate makes every forwarded call throw NullPointerException.
	 */
	protected ResultIterator delegate;

	protected ReaderFilter(ResultIterator delegate)
	{
		this.delegate = delegate;
	}

	public boolean next() throws Exception
	{
		return delegate.next();
	}

	public boolean previous() throws Exception
	{
		return delegate.previous();
	}

	public boolean absolute(int row) throws Exception
	{
		return delegate.absolute(row);
	}

	public void close() throws Exception
	{
		delegate.close();
	}

	public ColumnInfo[] getColumns() throws Exception
	{
		return delegate.getColumns();
	}

	public Object getObject(int column) throws Exception
	{
		return delegate.getObject(column);
	}

	public Object getObjectAt(int row, int column) throws Exception
	{
		return delegate.getObjectAt(row, column);
	}

	public int getColumnCount()
	{
		return delegate.getColumnCount();
	}

	public int getRowCount() throws Exception
	{
		return delegate.getRowCount();
	}
}
