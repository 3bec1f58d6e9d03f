package SyneLia;

public interface ResultIterator
{
	ColumnInfo[] getColumns() throws Exception;

	Object getObject(int column) throws Exception;
}
