package SyneLia;

import java.sql.PreparedStatement;

public class DbStatement
{
	private final PreparedStatement statement;

	DbStatement(PreparedStatement statement)
	{
		this.statement = statement;
	}

	/** Binds parameter "@n" to the n-th ?, then runs the statement: its rows, or its update count. */
	public ResultIterator execute(ParameterList params) throws Exception
	{
		for (Parameter p : params)
			statement.setObject(Integer.parseInt(p.name.substring(1)), p.value, p.sqlType);
		if (statement.execute())
			return new JdbcResultIterator(statement.getResultSet(), -1);
		return new JdbcResultIterator(null, statement.getUpdateCount());
	}

	public void close() throws Exception
	{
		statement.close();
	}
}
