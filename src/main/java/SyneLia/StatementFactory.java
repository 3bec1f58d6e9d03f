package SyneLia;

import java.sql.ResultSet;

public class StatementFactory
{
	/** Prepares sql with ? parameters; kind 1, a parameterised statement, is the only kind asked for. */
	public DbStatement create(DbConnection connection, int kind, String sql) throws Exception
	{
		return new DbStatement(connection.connection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY));
	}
}
