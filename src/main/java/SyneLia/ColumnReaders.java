package SyneLia;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.function.Function;

public class ColumnReaders
{
	/** A reader that parses text into the column's type; other values and other types pass as they are. */
	public static ColumnReader create(ReaderConfig config, ColumnInfo info)
	{
		switch (info.getDataType())
		{
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
			return parsing(Integer::valueOf);
		case Types.BIGINT:
			return parsing(Long::valueOf);
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
			return parsing(Double::valueOf);
		case Types.DECIMAL:
		case Types.NUMERIC:
			return parsing(BigDecimal::new);
		case Types.BIT:
		case Types.BOOLEAN:
			return parsing(Boolean::valueOf);
		default:
			return value -> value;
		}
	}

	static ColumnReader parsing(Function<String, Object> parse)
	{
		return value -> value instanceof String ? parse.apply(((String) value).trim()) : value;
	}
}
