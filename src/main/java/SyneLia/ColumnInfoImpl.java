/*
 * Immutable ColumnInfo whose values are all fixed by the constructor; getProperty keeps the
 * interface default of null, and display name and hidden flag come from the interface defaults.
 */
package SyneLia;

public class ColumnInfoImpl implements ColumnInfo
{
	private final String name, alias, tableName;
	private final int dataType, columnSize, precision, scale;
	private final boolean primaryKey;

	/**
	 * Values are stored unchecked, so a null alias passes through and getDisplayName, which
	 * returns the alias, then gives null.
	 */
	public ColumnInfoImpl(String name, String alias, String tableName, int dataType, int columnSize, int precision, int scale, boolean primaryKey)
	{
		this.name = name;
		this.alias = alias;
		this.tableName = tableName;
		this.dataType = dataType;
		this.columnSize = columnSize;
		this.precision = precision;
		this.scale = scale;
		this.primaryKey = primaryKey;
	}

	public String getName()
	{
		return name;
	}

	public String getAlias()
	{
		return alias;
	}

	public String getTableName()
	{
		return tableName;
	}

	public int getDataType()
	{
		return dataType;
	}

	public int getColumnSize()
	{
		return columnSize;
	}

	public int getPrecision()
	{
		return precision;
	}

	public int getScale()
	{
		return scale;
	}

	public boolean isPrimaryKey()
	{
		return primaryKey;
	}
}
