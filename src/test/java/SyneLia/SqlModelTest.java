/*
 * Exercises the SQL rewriting and evaluation model: a wide SELECT sliced into a self-join of
 * column slices keyed on the table's key columns, COUNT(DISTINCT ...) folded into one function
 * across unions and subqueries, equality bindings collected for a target table, columns resolved
 * against a live H2 result set, a join operator chain built with paging bounds, and window
 * functions created and evaluated. The static helpers col, fn, slice and table build AST nodes,
 * and slice runs the rewriter against a schema stub. Each test builds its input by hand and checks
 * the structure or values produced.
 */
package SyneLia;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class SqlModelTest {
	static ColumnOperand col(String table, String name) {
		// A null table gives an unqualified column operand, as in "SELECT a" rather than "SELECT
		// t.a".
		return new ColumnOperand(table == null ? null : new TableReference(table), name);
	}

	static FunctionExpression fn(String name, Expression... args) {
		// List.of alone is immutable, so the arguments are copied into an ArrayList; the position
		// is always 7, which the COUNT_DISTINCT test expects to survive the rewrite.
		return new FunctionExpression(name, 7, new ArrayList<Expression>(List.of(args)));
	}

	/**
	 * Wraps one query spec in a statement with the given slice limit and an empty parameter map,
	 * then returns the rewrite; the result is null when no slicing is needed, as the narrow-select
	 * check shows.
	 */
	static RewrittenQuery slice(QuerySpec spec, int limit, ColumnInfo... columns) throws Exception {
		QueryContext cxt = new QueryContext(new ParseResult(new LimitedSelectStatement(List.of(spec), limit)), Map.of());
		// The stub ignores catalog, schema and table and answers every lookup with the same
		// columns.
		SchemaProvider schema = () -> (cat, sch, table) -> columns;
		return new SelfJoinRewriter(cxt, new RewriteOptions(), schema).rewrite(new QueryRequest(), cxt, true);
	}

	@Test
	void wideSelectIsSlicedIntoSelfJoinOnEachKeyColumn() throws Exception {
		TableReference t = new TableReference("t");
		QuerySpec spec = new QuerySpec("SELECT a, b, c FROM t");
		spec.getTables().add(t);
		spec.getSelectList().addAll(List.of(col(null, "a"), col(null, "b"), col(null, "c")));
		// The final true marks k1 and k2 as key columns; given only column a (false), the rewrite
		// fails with "Primary key not found".
		ColumnInfo[] columns = { new ColumnInfoImpl("k1", "k1", "t", Types.VARCHAR, 20, 20, 0, true),
				new ColumnInfoImpl("k2", "k2", "t", Types.VARCHAR, 20, 20, 0, true), new ColumnInfoImpl("a", "a", "t", Types.VARCHAR, 20, 20, 0, false) };

		// Three selected columns with a limit of 2 give two slices: a and b in __VST_0, c in
		// __VST_2, matching the slices' starting positions 0 and 2.
		SlicedQuery q = (SlicedQuery) slice(spec, 2, columns).result();
		// The outer query selects * over the joined slices.
		assertEquals("*", q.getSelectList().get(0).getName());
		TableReference first = q.getMainTable(), second = first.getJoinedTable();
		assertEquals("__VST_0", first.getName());
		assertEquals("__VST_2", second.getName());
		assertEquals(JoinType.INNER, first.getJoin().getType());
		List<String> items = new ArrayList<String>();
		for (OperandExpression e : first.getViewQuery().getSelectList())
			items.add(e.getQualifiedName() + " " + e.getAlias());
		// Key columns the user did not select are appended to each slice, qualified by the table
		// and aliased __VSPK0 and __VSPK1 in key order.
		assertEquals(List.of("a a", "b b", "t.k1 __VSPK0", "t.k2 __VSPK1"), items);
		// The second slice holds c plus the same two keys: 1 + 2 = 3 items.
		assertEquals(3, second.getViewQuery().getSelectList().size());
		// Two added key columns per slice times two slices gives 4 extra columns.
		assertEquals(4, q.getExtraColumns().size());
		// each key column joins its own (F7: all added keys were aliased alike)
		LogicalExpression on = (LogicalExpression) first.getJoin().on;
		// With two keys the ON clause is a logical pair of comparisons, the k2 comparison on the
		// left and k1 on the right.
		ComparisonExpression k2 = (ComparisonExpression) on.getLeft(), k1 = (ComparisonExpression) on.getRight();
		assertEquals("__VST_0.__VSPK1=__VST_2.__VSPK1", ((OperandExpression) k2.getLeft()).getQualifiedName()
				+ k2.getOperatorText() + ((OperandExpression) k2.getRight()).getQualifiedName());
		assertEquals("__VST_0.__VSPK0", ((OperandExpression) k1.getLeft()).getQualifiedName());
		// The rewrite builds new nodes, so the caller's spec keeps its three columns.
		assertEquals(3, spec.getSelectList().size(), "the original query is left as it was");

		// a key already selected is joined under its own name; a narrow select is not sliced
		spec.getSelectList().set(2, col("t", "k1"));
		// The select is now a, b, t.k1 with k1 as the only key, so the slices are {a, b} and
		// {t.k1} and the join has a single comparison.
		q = (SlicedQuery) slice(spec, 2, columns[0], columns[2]).result();
		ComparisonExpression one = (ComparisonExpression) q.getMainTable().getJoin().on;
		assertEquals("__VST_2.k1", ((OperandExpression) one.getRight()).getQualifiedName());
		// A limit of 3 covers all three columns, so nothing is sliced.
		assertNull(slice(spec, 3, columns));
		// Only the non-key column a is known, so no key can be found for t.
		Exception e = assertThrows(Exception.class, () -> slice(spec, 2, columns[2]));
		assertTrue(e.getMessage().startsWith("Primary key not found in 't'"));
	}

	@Test
	void countDistinctIsRewrittenOnBothSidesOfUnionsAndInNestedSelects() throws Exception {
		SimpleSelect left = new SimpleSelect(1, -1), right = new SimpleSelect(1, -1), nested = new SimpleSelect(1, -1);
		// Lower-case "count" wrapping a DISTINCT function is matched, and the DISTINCT wrapper is
		// dropped so x becomes the direct argument.
		left.getColumns().add(fn("count", fn("DISTINCT", col(null, "x"))));
		left.getColumns().add(col(null, "y"));
		right.getColumns().add(fn("COUNT", col(null, "z")));
		nested.getColumns().add(fn("COUNT", fn("distinct", col(null, "v"))));
		// The nested select sits in the right branch's WHERE, so the rewriter must descend through
		// the union and into the IN subquery.
		right.where = new ComparisonExpression(col(null, "w"), FilterOperator.IN, nested);
		List<Exception> issues = new ArrayList<Exception>();

		new CountDistinctRewriter(null, issues).visit(new UnionQuery(left, right, 1, -1), new RewriteContext());
		FunctionExpression f = (FunctionExpression) left.getColumns().get(0);
		assertEquals("COUNT_DISTINCT", f.getName());
		assertEquals(7, f.getPosition());
		assertEquals("x", ((OperandExpression) f.getArguments().get(0)).getName());
		assertEquals("y", left.getColumns().get(1).getName());
		// A COUNT without DISTINCT is left unchanged.
		assertEquals("COUNT", right.getColumns().get(0).getName());
		assertEquals("COUNT_DISTINCT", nested.getColumns().get(0).getName());
		// Problems found during the rewrite are added to this list; none are expected here.
		assertTrue(issues.isEmpty());
	}

	@Test
	void equalitiesBindTheTargetTableColumnsToTheOtherSide() throws Exception {
		// The target is "Orders" while the columns name "orders", so table matching ignores case.
		EqualityConditionCollector c = new EqualityConditionCollector(new QueryTable("Orders"));
		ColumnReference customer = new ColumnReference(col("customers", "id"));
		// Target column on the left: cust_id is bound to the very reference object on the right.
		c.visitCondition(new ComparisonExpression(new ColumnReference(col("orders", "cust_id")), FilterOperator.EQUAL, customer));
		// Target column on the right also binds, with the sides swapped.
		c.visitCondition(new ComparisonExpression(new ColumnReference(col("people", "id")), FilterOperator.EQUAL,
				new ColumnReference(col("orders", "person_id"))));
		// Non-equality comparisons, comparisons with a literal and comparisons between two other
		// tables are all skipped.
		c.visitCondition(new ComparisonExpression(new ColumnReference(col("orders", "total")), FilterOperator.GREATER_THAN,
				new ColumnReference(col("limits", "total"))));
		c.visitCondition(new ComparisonExpression(new ColumnReference(col("orders", "state")), FilterOperator.EQUAL, new LiteralValue("x")));
		c.visitCondition(new ComparisonExpression(new ColumnReference(col("a", "p")), FilterOperator.EQUAL, new ColumnReference(col("b", "q"))));

		// Bindings are keyed by the bare column name of the target table.
		assertEquals(Set.of("cust_id", "person_id"), c.getBindings().keySet());
		assertSame(customer, c.getBindings().get("cust_id"));
		assertEquals("people", c.getBindings().get("person_id").getTableName());
	}

	@Test
	void columnReferenceReadsItsColumnAndDescriptor() throws Exception {
		// An unnamed in-memory H2 database, discarded when the connection closes.
		try (Connection jdbc = DriverManager.getConnection("jdbc:h2:mem:")) {
			jdbc.createStatement().execute("CREATE TABLE T(A INT, B VARCHAR(9)); CREATE TABLE U(B VARCHAR(9));"
					+ "INSERT INTO T VALUES (1, 't.b'); INSERT INTO U VALUES ('u.b')");
			// The row holds two columns named B, from U and from T, so only the qualifier can tell
			// them apart.
			ResultIterator row = new DbConnection(jdbc).prepare(new QueryTable("SELECT T.A, U.B, T.B FROM T, U"));
			row.next();
			// Metadata stub: only a column named "b" has a descriptor; any other name gets null,
			// which produces the "not found" error below.
			ResultMetadata md = column -> column.getName().equals("b") ? new ColumnInfoImpl("b", null, "t", Types.DECIMAL, 10, 12, 2, false) : null;

			// t.b skips U.B, which comes first, and reads T.B; H2 reports upper-case names, so
			// matching ignores case.
			assertEquals("t.b", new ColumnReference(col("t", "b")).evaluate(md, row));
			// An unqualified b takes the first B in the row, U.B.
			assertEquals("u.b", new ColumnReference(col(null, "b")).evaluate(md, row));
			// The descriptor copies type, 10, 12 and 2 from the ColumnInfo.
			assertEquals(new ColumnDescriptor(Types.DECIMAL, 10, 12, 2), new ColumnReference(col("t", "b")).getDescriptor(md));
			// the message names the column as written (F8: a qualified column showed its bare name)
			Exception e = assertThrows(Exception.class, () -> new ColumnReference(col("v", "b")).evaluate(md, row));
			assertEquals("Unable to find the 'v.b' column in the ResultSet.", e.getMessage());
			// The stub returns null for c, so the descriptor lookup fails.
			e = assertThrows(Exception.class, () -> new ColumnReference(col(null, "c")).getDescriptor(md));
			assertEquals("The column 'c' was not found.", e.getMessage());
		}
	}

	static TableReference table(String name, JoinType type, TableReference next) {
		// Links one table to the next through a Join of the given type with no ON condition; a
		// null next ends the chain.
		return new TableReference(null, null, name, null, next == null ? null : new Join(type, next, null), null, null, null, null, null);
	}

	@Test
	void joinChainIsBuiltWithPagingAndCorrelatedEntries() throws Exception {
		Dataset ds = new NumberedNode() {};
		SimpleSelect stmt = new SimpleSelect(11, 5);
		List<String> log = new ArrayList<String>();
		// Each operator records every call into log, so the assertions see the order in which the
		// builder links, configures and initializes them.
		OperatorFactory factory = (s, d, entry, type) -> new Operator() {
			public void initialize(QueryBlock block, int level, Object parent) { log.add("init " + entry.getName()); }
			public void configure(int start, int max, int depth, int options) { log.add("conf " + entry.getName() + " " + start + "," + max + "," + depth + "," + options); }
			public void setNext(Operator next) { log.add(entry.getName() + ":" + type); }
		};
		// The chain is a INNER b LEFT c.
		TableReference c = table("c", null, null), b = table("b", JoinType.LEFT, c), a = table("a", JoinType.INNER, b);
		QueryBlock block = new QueryBlock(new QueryBlock.Info(null, new QueryBlock.Options(3)), a);
		JoinTreeBuilder builder = new JoinTreeBuilder(ds, factory, block);

		Object root = builder.build(new BuildContext<Dataset>(stmt, ds), ds);
		assertSame(builder.getRootOperator(), root);
		// Each operator is created with the type of the join that leads to it, a having NONE; c
		// has no successor and gets no setNext, and only the root a is configured and then
		// initialized.
		assertEquals(List.of("a:NONE", "b:INNER", "conf a 1,5,10,3", "init a"), log);
		// Here a and b are recorded as correlated, but not c.
		assertEquals(Set.of(a, b), block.getInfo().correlatedEntries);

		// with an OFFSET the start comes from the query; a RIGHT or FULL join drops the entries before it
		log.clear();
		a = table("a", JoinType.RIGHT, b = table("b", JoinType.INNER, c));
		// With OFFSET literal 10, the start becomes 11 instead of 1, and options 0 is passed
		// through.
		block = new QueryBlock(new QueryBlock.Info(new LiteralValue(10), new QueryBlock.Options(0)), a);
		new PageBoundsProvider(ds, factory, block).build(new BuildContext<Dataset>(stmt, ds), ds);
		assertEquals(List.of("a:NONE", "b:RIGHT", "conf a 11,5,10,0", "init a"), log);
		// The RIGHT join leading from a drops a, leaving b and c.
		assertEquals(Set.of(b, c), block.getInfo().correlatedEntries);
	}

	@Test
	void windowFunctionsAreMadeByNameAndOnlyOutsideConditions() throws Exception {
		QueryScope select = new QueryScope(null, QueryScope.Clause.SELECT);
		// The query's own "ts" binds to "TS", so binding ignores case; RowContext puts 25 in
		// position 1.
		BindContext columns = new BindContext("id", "TS");
		// Function names are matched regardless of case.
		QueryExpression tumbling = WindowFunctionExpr.createWindowFunction(fn("tumblingwindow", col(null, "ts"), new LiteralValue(10)), select);
		QueryExpression hopping = WindowFunctionExpr.createWindowFunction(fn("HoppingWindow", col(null, "ts"), new LiteralValue(10), new LiteralValue(5)), select);
		QueryScope where = new QueryScope(select, QueryScope.Clause.WHERE);
		// A WHERE scope nested under a SELECT scope is accepted; a top-level WHERE or HAVING scope
		// is rejected below.
		QueryExpression rows = WindowFunctionExpr.createWindowFunction(fn("_ROW_NUMBER_"), where);
		// the function keeps the scope it sits in, not the outermost one
		assertSame(where, ((AggregateExpression) rows).scope);
		RowContext row = new RowContext(1, 25L);
		for (QueryExpression f : List.of(tumbling, hopping, rows))
			f.bind(columns);

		// Tumbling size 10 at ts 25: window start 20, and the final value is its end, 20 + 10 =
		// 30.
		assertEquals(20L, tumbling.evaluate(row).value());
		assertEquals(30L, tumbling.evaluateFinal(row).value());
		// Hopping size 10, hop 5 at ts 25: the windows that contain it start at 20 and 25; the
		// final value is the last end, 25 + 10 = 35.
		assertEquals(List.of(20L, 25L), hopping.evaluate(row).value());
		assertEquals(35L, hopping.evaluateFinal(row).value());
		// At ts 3 the windows start at -5 and 0, so starts are not clamped at zero.
		assertEquals(List.of(-5L, 0L), hopping.evaluate(new RowContext(1, 3L)).value());
		// Each evaluate advances the row number, and evaluateFinal returns the current count
		// without advancing it.
		assertEquals(1L, rows.evaluate(row).value());
		assertEquals(2L, rows.evaluate(row).value());
		assertEquals(2L, rows.evaluateFinal(row).value());

		Exception e = assertThrows(Exception.class, () -> WindowFunctionExpr.createWindowFunction(fn("_ROW_NUMBER_"), new QueryScope(null, QueryScope.Clause.WHERE)));
		assertEquals("Window function is not allowed in WHERE clause", e.getMessage());
		e = assertThrows(Exception.class, () -> WindowFunctionExpr.createWindowFunction(fn("_ROW_NUMBER_"), new QueryScope(null, QueryScope.Clause.HAVING)));
		assertEquals("Window function is not allowed in HAVING clause", e.getMessage());
		// Only the tumbling, hopping and row-number names are accepted here.
		e = assertThrows(Exception.class, () -> WindowFunctionExpr.createWindowFunction(fn("SlidingWindow"), select));
		assertEquals("Unsupported windowing function SlidingWindow", e.getMessage());
	}
}
