package SyneLia;

/** Turns a column's raw value into a value of the column's type. */
public interface ColumnReader
{
	Object read(Object value) throws Exception;
}
