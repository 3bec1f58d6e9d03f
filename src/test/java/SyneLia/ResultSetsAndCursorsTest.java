/*
 * Exercises result handling over an in-memory H2 database: MultipleResultSet chaining queries,
 * UpdatableRowCursor writing a changed row back, and a DelegatingFilter subclass that types text
 * columns. Each test gets a fresh connection and table T, whose primary key is (B, A) in that
 * order. query() runs SQL through StatementFactory with an empty ParameterList, and cell() reads a
 * single value straight through JDBC to check what was written.
 */
package SyneLia;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ResultSetsAndCursorsTest
{
	/**
	 * The raw JDBC connection is closed after each test, and db wraps it for the classes under
	 * test.
	 */
	Connection jdbc;
	DbConnection db;

	@BeforeEach
	void open() throws Exception
	{
		// An unnamed in-memory database, so each test starts empty and its data goes away when the
		// connection closes.
		jdbc = DriverManager.getConnection("jdbc:h2:mem:");
		db = new DbConnection(jdbc);
		try (Statement s = jdbc.createStatement())
		{
			// The key lists B before A, so any WHERE clause built from the keys has to bind them
			// in that order.
			s.execute("CREATE TABLE T(A INT, B INT, V VARCHAR(20), PRIMARY KEY(B, A))");
			s.execute("INSERT INTO T VALUES (1, 1, 'one'), (2, 1, 'two'), (3, 2, 'three')");
		}
	}

	@AfterEach
	void close() throws Exception
	{
		jdbc.close();
	}

	ResultIterator query(String sql) throws Exception
	{
		return new StatementFactory().create(db, 1, sql).execute(new ParameterList());
	}

	Object cell(String sql) throws Exception
	{
		try (Statement s = jdbc.createStatement(); ResultSet rs = s.executeQuery(sql))
		{
			// Gives null for an empty result rather than failing.
			return rs.next() ? rs.getObject(1) : null;
		}
	}

	@Test
	void readsSeveralResultSetsAsOne() throws Exception
	{
		MultipleResultSet m = new MultipleResultSet();
		m.addResultSet(query("SELECT V FROM T WHERE B = 1 ORDER BY A"));
		m.addResultSet(query("SELECT V FROM T WHERE B = 2"));
		// Before the first next() there is no current row, so reading a column fails.
		assertThrows(FilterException.class, () -> m.getObject(0));
		StringBuilder seen = new StringBuilder();
		while (m.next())
			seen.append(m.getObject(0)).append(' ');
		// stepping back from past the end (F5) reaches every row, the first one too
		while (m.previous())
			seen.append(m.getObject(0)).append(' ');
		assertEquals("one two three three two one ", seen.toString());
		// A null result is refused and not added, so the count stays at the two added above.
		assertThrows(FilterException.class, () -> m.addResultSet(null));
		assertEquals(2, m.getRowCount());
		// absolute counts rows from 0 across both results, so row 1 is "two".
		assertTrue(m.absolute(1));
		assertEquals("two", m.getObject(0));
		// getObjectAt reads row 0 without moving the cursor, as the next check shows.
		assertEquals("one", m.getObjectAt(0, 0));
		assertEquals("two", m.getObject(0));
	}

	@Test
	void updatesARowAndReadsItBack() throws Exception
	{
		ResultIterator rs = query("SELECT A, B, V FROM T ORDER BY A");
		UpdatableRowCursor cursor = new UpdatableRowCursor(db, rs);
		// The iterator and the cursor are each moved to the second row, where A=2 and B=1.
		rs.next();
		rs.next();
		cursor.moveNext();
		cursor.moveNext();
		// a changed key: the UPDATE finds the row by its old keys (F6: the WHERE clause follows the
		// table's keys, bound in that order), the re-read by its new ones
		cursor.updateColumn(0, 20);
		cursor.updateColumn(2, "TWO");
		cursor.updateRow(new TableReference("T"));
		assertEquals("TWO", cell("SELECT V FROM T WHERE A = 20 AND B = 1"));
		// Still three rows, so the existing row was changed and none was inserted.
		assertEquals(3L, cell("SELECT COUNT(*) FROM T"));
		assertTrue(cursor.isRowValid());
		assertEquals(20, cursor.getChangedRow().get(0, -99));
		assertEquals("TWO", cursor.getChangedRow().get(2, -99));
		// The iterator keeps the old value; only the cursor's changed row shows the update.
		assertEquals("two", rs.getObject(2));
	}

	@Test
	void aResultWithoutItsKeysIsNotUpdatable() throws Exception
	{
		// B, part of the key, is not selected, so the cursor has no full key to locate the row by.
		ResultIterator rs = query("SELECT A, V FROM T");
		List<PreparedStatement> made = new ArrayList<>();
		// A dynamic proxy passes every Connection call to the real connection and records each
		// PreparedStatement it returns, so the test can check that it was closed.
		Connection spy = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Connection.class }, (p, m, a) -> {
			Object r = m.invoke(jdbc, a);
			if (r instanceof PreparedStatement)
				made.add((PreparedStatement) r);
			return r;
		});
		UpdatableRowCursor cursor = new UpdatableRowCursor(new DbConnection(spy), rs);
		rs.next();
		cursor.moveNext();
		cursor.updateColumn(1, "x");
		FilterException e = assertThrows(FilterException.class, () -> cursor.updateRow(new TableReference("T")));
		assertTrue(e.getMessage().startsWith("The Result Set is not updatable"));
		// After the failed update the cursor's row is marked invalid.
		assertFalse(cursor.isRowValid());
		// the failed update still closes its statement
		assertEquals(1, made.size());
		assertTrue(made.get(0).isClosed());
	}

	@Test
	void quotesNamesAsTheConfiguredDialectDoes() throws Exception
	{
		try (Connection my = DriverManager.getConnection("jdbc:h2:mem:;MODE=MySQL"); Statement s = my.createStatement())
		{
			// a name that the default quoting, "V"", would break
			s.execute("CREATE TABLE T(ID INT PRIMARY KEY, `V\"` VARCHAR(9))");
			s.execute("INSERT INTO T VALUES (1, 'a')");
			DbConnection mydb = new DbConnection(my);
			ResultIterator rs = new StatementFactory().create(mydb, 1, "SELECT ID, `V\"` FROM T").execute(new ParameterList());
			UpdatableRowCursor cursor = new UpdatableRowCursor(mydb, rs);
			rs.next();
			cursor.moveNext();
			cursor.updateColumn(1, "b");
			// ConnectionConfig.current is static and shared, so the finally block below replaces
			// it to keep the mysql dialect from reaching later tests.
			ConnectionConfig.current.set(ConfigProperty.Dialect, "mysql");
			try
			{
				cursor.updateRow(new TableReference("T"));
			}
			finally
			{
				ConnectionConfig.current = new ConnectionConfig();
			}
			assertEquals("b", cursor.getChangedRow().get(1, -99));
		}
	}

	/** A reader that types the text of its delegate by the columns it is given, as a caller of the filter would. */
	static class TypedReader extends DelegatingFilter
	{
		/**
		 * columns is set before initReaders() is called, because the readers are built for the
		 * given column types.
		 */
		TypedReader(ReaderConfig config, ResultIterator delegate, ColumnInfo... columns) throws Exception
		{
			super(config, delegate);
			this.columns = columns;
			initReaders();
		}

		@Override
		public Object getObject(int i) throws Exception
		{
			try
			{
				// Each cell of the delegate is converted by the reader built for its column.
				return readers[i].read(delegate.getObject(i));
			}
			catch (RuntimeException e)
			{
				// A failed conversion gives null only when the column's type is tolerated by the
				// ignoretypeerrors setting; otherwise the exception propagates.
				if (isAllowed(columns[i].getDataType()))
					return null;
				throw e;
			}
		}
	}

	/**
	 * Booleans are parsed from the map's text and fall back to the default when the key is absent;
	 * there is no data provider.
	 */
	static ReaderConfig config(Map<String, String> settings)
	{
		return new ReaderConfig()
		{
			public DataProvider getDataProvider()
			{
				return null;
			}

			public boolean getBoolean(String name, boolean def)
			{
				return settings.containsKey(name) ? Boolean.parseBoolean(settings.get(name)) : def;
			}

			public String getString(String name)
			{
				return settings.get(name);
			}
		};
	}

	static ColumnInfo col(String name, int type)
	{
		// The name fills both of the first two fields, and only the SQL type differs between
		// columns.
		return new ColumnInfoImpl(name, name, null, type, 0, 0, 0, false);
	}

	@Test
	void filtersARowReaderByColumnType() throws Exception
	{
		String sql = "SELECT '7', '2024-01-02', 'x'";
		ColumnInfo[] cols = { col("ID", Types.INTEGER), col("DAY", Types.DATE), col("N", Types.BIGINT) };
		// BIGINT and DATE failures are tolerated, while the INTEGER column has to convert.
		TypedReader r = new TypedReader(config(Map.of("ignoretypeerrors", "BIGINT,DATE")), query(sql), cols);
		assertTrue(r.next());
		assertEquals(7, r.getObject(0));
		assertEquals(Date.valueOf("2024-01-02"), r.getObject(1));
		// 'x' cannot become a BIGINT, and because BIGINT is listed the read gives null.
		assertNull(r.getObject(2));
		assertEquals(3, r.getColumnCount());
		assertFalse(r.next());
		// forwarding to a reader that is not positioned: F3 cast it to a filter
		assertEquals(0, r.getDelegateSize());
		assertEquals(0, r.getDelegateFlags());
		assertFalse(r.hideCustomerData);

		TypedReader strict = new TypedReader(config(Map.of("HideCustomerDataInExceptions", "true")), query(sql), cols);
		strict.next();
		// Without ignoretypeerrors no type is tolerated, so the NumberFormatException from 'x'
		// propagates.
		assertThrows(NumberFormatException.class, () -> strict.getObject(2));
		assertTrue(strict.hideCustomerData);
		// "*" tolerates every type.
		TypedReader all = new TypedReader(config(Map.of("ignoretypeerrors", "*")), query(sql), cols);
		all.next();
		assertNull(all.getObject(2));
	}
}
