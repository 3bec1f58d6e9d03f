package SyneLia;

import java.sql.JDBCType;

public class TypeNames
{
	/** The java.sql.Types code of a type name such as "DATE"; an unknown name is an error. */
	public static int parseType(String name)
	{
		return JDBCType.valueOf(name.trim().toUpperCase()).getVendorTypeNumber();
	}
}
