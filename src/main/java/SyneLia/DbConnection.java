package SyneLia;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/** A JDBC connection with the lookups the cursors need. */
public class DbConnection
{
	final Connection connection;

	public DbConnection(Connection connection)
	{
		this.connection = connection;
	}

	/** The primary key columns of a table, in column order, with their data types. */
	public ColumnInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception
	{
		DatabaseMetaData md = connection.getMetaData();
		Set<String> keys = new HashSet<String>();
		try (ResultSet rs = md.getPrimaryKeys(catalog, schema, table))
		{
			while (rs.next())
				keys.add(rs.getString("COLUMN_NAME"));
		}
		List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
		try (ResultSet rs = md.getColumns(catalog, schema, table, null))
		{
			while (rs.next())
			{
				String name = rs.getString("COLUMN_NAME");
				if (keys.contains(name))
					columns.add(new ColumnInfoImpl(name, name, table, rs.getInt("DATA_TYPE"), rs.getInt("COLUMN_SIZE"),
							rs.getInt("COLUMN_SIZE"), rs.getInt("DECIMAL_DIGITS"), true));
			}
		}
		return columns.toArray(new ColumnInfo[0]);
	}

	/** The rows the service gave back for what was sent from this connection's rows (OperatorUtil.writeResults). */
	public final Vector<HttpSession> results = new Vector<HttpSession>();

	/** Runs the query of a table given by its SELECT text; gives its rows. */
	public ResultIterator prepare(QueryTable table) throws Exception
	{
		return new StatementFactory().create(this, 1, table.getName()).execute(new ParameterList());
	}
}
