package SyneLia;

public interface ColumnInfo
{
	String getName();

	String getTableName();

	int getDataType();

	int getColumnSize();

	int getPrecision();

	int getScale();

	boolean isPrimaryKey();
}
