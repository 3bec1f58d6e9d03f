/*
 * Base for readers that wrap another ResultIterator. It holds the reader config, the column info
 * and one ColumnReader per column, and passes every position and flag query to the delegate when
 * the delegate implements PositionedReader or FlagReader, answering 0 or false otherwise. The
 * constructor reads HideCustomerDataInExceptions (default false) and the ignoretypeerrors list,
 * which setAllowedTypes turns into type codes for isAllowed. Subclasses are expected to set
 * columns before calling initReaders; close drops the arrays before closing the base.
 */
package SyneLia;

import java.sql.Types;

abstract class DelegatingFilter extends ReaderFilter implements PositionedReader, FlagReader
{
	/**
	 * Set true only by close, which also nulls columns, readers and allowedTypes.
	 */
	protected boolean closed;

	protected ReaderConfig config;

	protected DataProvider dataSource;

	protected ColumnInfo[] columns;

	protected ColumnReader[] readers;

	/**
	 * null allows no type, an empty array allows every type ("*"), and otherwise only the listed
	 * codes are allowed.
	 */
	protected int[] allowedTypes;

	protected boolean hideCustomerData;

	protected DelegatingFilter(ReaderConfig config, ResultIterator delegate)
	{
		super(delegate);
		this.closed = false;
		this.config = config;
		this.dataSource = config.getDataProvider();
		this.hideCustomerData = this.config.getBoolean(sf_customer_data, sf_hide_customer_data);
		try
		{
			setAllowedTypes(config.getString(sf_ignoretypeerrors));
		}
		catch (Exception ex)
		{
		}
	}

	@Override
	public void close()
			throws Exception
	{
		closed = true;
		columns = null;
		readers = null;
		allowedTypes = null;
		super.close();
	}

	@Override
	public ColumnInfo[] getColumns()
			throws Exception
	{
		return columns;
	}

	@Override
	public int getColumnCount()
	{
		// Until a subclass sets columns, the count comes from the wrapped reader through the base
		// class.
		if (columns != null)
			return columns.length;
		else
			return super.getColumnCount();
	}

	@Override
	public int getDelegateFlags()
	{
		if (delegate instanceof FlagReader)
			return ((FlagReader) delegate).getDelegateFlags();
		else
			return 0;
	}

	@Override
	public int getDelegateSize()
			throws Exception
	{
		if (delegate instanceof PositionedReader)
			return ((PositionedReader) delegate).getDelegateSize();
		else
			return 0;
	}

	@Override
	public boolean isDelegateSet(int columnIndex)
			throws Exception
	{
		if (delegate instanceof PositionedReader)
			return ((PositionedReader) delegate).isDelegateSet(columnIndex);
		else
			return false;
	}

	@Override
	public int getDelegatePosition()
			throws Exception
	{
		if (delegate instanceof PositionedReader)
			return ((PositionedReader) delegate).getDelegatePosition();
		else
			return 0;
	}

	@Override
	public void setDelegatePosition(int rowPosition)
			throws Exception
	{
		if (delegate instanceof PositionedReader)
			((PositionedReader) delegate).setDelegatePosition(rowPosition);
	}

	@Override
	public int getDelegateCount()
			throws Exception
	{
		if (delegate instanceof PositionedReader)
			return ((PositionedReader) delegate).getDelegateCount();
		else
			return 0;
	}

	@Override
	public boolean isDelegateEnd()
			throws Exception
	{
		if (delegate instanceof PositionedReader)
			return ((PositionedReader) delegate).isDelegateEnd();
		else
			return false;
	}

	@Override
	public boolean isDelegateEmpty()
			throws Exception
	{
		if (delegate instanceof PositionedReader)
			return ((PositionedReader) delegate).isDelegateEmpty();
		else
			return false;
	}

	@Override
	public boolean isDelegateMarked()
	{
		if (delegate instanceof PositionedReader)
			return ((PositionedReader) delegate).isDelegateMarked();
		else
			return false;
	}

	/**
	 * Null or empty input leaves allowedTypes null. "DATE,*" stops at "*" with an empty array, so
	 * every type is allowed. "FOO,DATE" gives the sentinel Integer.MIN_VALUE for FOO and DATE's
	 * code.
	 */
	public void setAllowedTypes(String types)
	{
		allowedTypes = null;
		if (!StringUtils.isNullOrEmpty(types))
		{
			String parts[] = StringUtils.split(types, ',');
			allowedTypes = new int[parts.length];
			for (int i = 0; i < parts.length; i++)
			{
				String type = parts[i];
				if (type.equals("*"))
				{
					allowedTypes = new int[0];
					return;
				}
				try
				{
					allowedTypes[i] = TypeNames.parseType(type);
				}
				catch (IllegalArgumentException ex)
				{
					// a name that is no type allows nothing; the names after it still count
					allowedTypes[i] = Integer.MIN_VALUE;
				}
			}

		}
	}

	/**
	 * Linear scan of the list; an empty list matches every type, and a null list matches none.
	 */
	protected boolean isAllowed(int type)
	{
		if (allowedTypes == null)
			return false;
		if (allowedTypes.length == 0)
			return true;
		int typeList[] = allowedTypes;
		int count = typeList.length;
		for (int index = 0; index < count; index++)
		{
			int allowedType = typeList[index];
			if (allowedType == type)
				return true;
		}

		return false;
	}

	/**
	 * columns must be set first, since its length sizes readers.
	 */
	protected void initReaders()
			throws Exception
	{
		int colCount = columns.length;
		readers = new ColumnReader[colCount];
		for (int i = 0; i < colCount; i++)
		{
			ColumnInfo info = columns[i];
			switch (info.getDataType())
			{
			default:
				readers[i] = ColumnReaders.create(config, info);
				// Both continue and break move on to the next column; only the date, time and
				// timestamp cases differ by using temporal readers.
				continue;

			// date, time and timestamp columns
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
				readers[i] = TemporalReaders.createTemporal(config, info);
				break;
			}
		}

	}

	private static final String sf_customer_data = "HideCustomerDataInExceptions";

	private static final String sf_ignoretypeerrors = "ignoretypeerrors";

	private static final boolean sf_hide_customer_data = false;
}
