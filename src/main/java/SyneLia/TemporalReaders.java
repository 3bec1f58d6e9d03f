package SyneLia;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

public class TemporalReaders
{
	/** A reader that parses JDBC escape text (yyyy-mm-dd, hh:mm:ss) into a date, time or timestamp. */
	public static ColumnReader createTemporal(ReaderConfig config, ColumnInfo info)
	{
		switch (info.getDataType())
		{
		case Types.DATE:
			return ColumnReaders.parsing(Date::valueOf);
		case Types.TIME:
			return ColumnReaders.parsing(Time::valueOf);
		default:
			return ColumnReaders.parsing(Timestamp::valueOf);
		}
	}
}
