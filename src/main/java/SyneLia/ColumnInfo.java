package SyneLia;

/** A column of a result or a table; the data type is a java.sql.Types code. */
public interface ColumnInfo
{
	String getName();

	String getAlias();

	String getTableName();

	int getDataType();

	int getColumnSize();

	int getPrecision();

	int getScale();

	boolean isPrimaryKey();

	/** A property of the column's definition (e.g. other:filtername), by name ignoring case; null if it has none. */
	default String getProperty(String name)
	{
		return null;
	}

	default String getDisplayName()
	{
		return getAlias();
	}

	default boolean isHidden()
	{
		return StringUtils.toBoolean(getProperty("other:ishidden"), false);
	}
}
