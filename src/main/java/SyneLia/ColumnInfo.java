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
}
