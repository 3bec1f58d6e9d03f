/*
 * Tests the ads tasks against the server started once for the class: AttributeFilterBuilder
 * turning WHERE trees into query parameters and INSERT columns into fields, AccountEntityRequest
 * listing and paging entities, executeOperation routing operation names to tasks, reach, daily
 * stats, audience user updates, the credential check, and AdsInsertTask creating entities singly
 * or in batches from an H2 select. The small builders assemble the query trees that open receives,
 * and ids is compared with comma lists of one column's values.
 */
package SyneLia;

import static SyneLia.ConnectorTaskTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AdsTasksTest
{
	/**
	 * The AccountId most tests send; the expected rows below are those of this account.
	 */
	static final String ACC = "18ce54d4x5t";

	/**
	 * Starts the server once into api, shared by every test, and stop shuts it down after the last
	 * one.
	 */
	@BeforeAll
	static void start() throws Exception
	{
		api = StandInApi.start(0);
	}

	@AfterAll
	static void stop()
	{
		api.stop();
	}

	/**
	 * A column that carries a value, as INSERT column lists hold them; node holds the literal that
	 * getOutputColumns reports as the column's value.
	 */
	static ColumnOperand col(String name, Object value)
	{
		ColumnOperand c = new ColumnOperand(null, name);
		c.node = new LiteralValue(value);
		return c;
	}

	/**
	 * The right side is used as is when it is already an Expression, such as an ArrayExpression
	 * for IN, and is otherwise wrapped as a literal.
	 */
	static ComparisonExpression cmp(Expression left, FilterOperator op, Object value)
	{
		return new ComparisonExpression(left, op, value instanceof Expression ? (Expression) value : new LiteralValue(value));
	}

	static ComparisonExpression eq(String column, Object value)
	{
		return cmp(new ColumnOperand(null, column), FilterOperator.EQUAL, value);
	}

	/**
	 * Nesting two of these gives the four-term WHERE of the first test.
	 */
	static LogicalExpression and(BooleanExpression a, BooleanExpression b)
	{
		return new LogicalExpression(a, LogicalOperator.And, b);
	}

	/**
	 * A SELECT on table with the given WHERE, null for none; getStatement hands the SimpleSelect
	 * to the filter builder.
	 */
	static Query select(String table, Expression where)
	{
		SimpleSelect s = new SimpleSelect(1, -1);
		s.where = where;
		return new Query(QueryType.SELECT, new QueryTable(table), s);
	}

	@Test
	void turnsWhereIntoApiFiltersAndInsertValuesIntoFields() throws Exception
	{
		MetadataCatalog active = MetadataCatalog.forTable("AdActiveEntities");
		AttributeFilterBuilder b = new AttributeFilterBuilder();
		Expression where = and(and(eq("Entity", "CAMPAIGN"), eq("StartTime", "2024-01-01")),
			and(eq("Placements", "ALL"), cmp(new ColumnOperand(null, "CampaignIds"), FilterOperator.IN, new ArrayExpression(new LiteralValue("c1"), new LiteralValue("c2")))));
		// The four terms give only entity[=] and start_time[=], each keyed by its API name with
		// the operator in brackets.
		Hashtable params = b.toQueryParameters(select("AdActiveEntities", where).getStatement(), active);
		assertEquals(Map.of("entity[=]", "CAMPAIGN", "start_time[=]", "2024-01-01"), params);
		assertEquals(1, b.filters.size()); // Placements is not filterable; CampaignIds takes only =, so IN is not sent
		// No Id comparison was in this WHERE, so the id flag stays false; the AdAudiences call
		// below sets it.
		assertFalse(b.getIdFilterFound());
		// a NOT left of AND stays for the caller; the comparison beside it is still sent
		params = b.toQueryParameters(select("AdActiveEntities", and(new NotExpression(eq("Entity", "A")), eq("StartTime", "2024-01-01"))).getStatement(), active);
		assertEquals(Map.of("start_time[=]", "2024-01-01"), params);

		params = b.toQueryParameters(select("AdAudiences", cmp(new ColumnOperand(null, "Id"), FilterOperator.IN,
			new ArrayExpression(new LiteralValue("a"), new LiteralValue("b")))).getStatement(), MetadataCatalog.forTable("AdAudiences"));
		// IN on Id is sent as id[IN] with the values as a JSON array of strings.
		assertEquals(Map.of("id[IN]", "[\"a\",\"b\"]"), params);
		assertTrue(b.getIdFilterFound());

		// getOutputColumns renames Name to its API name, name, keeps Targetable as it is, and
		// shows the boolean as true.
		SelectStatement insert = new SimpleSelect(1, -1);
		insert.getColumns().addAll(List.of(col("Name", "Readers"), col("Targetable", true)));
		List<OutputColumn> out = b.getOutputColumns(insert, MetadataCatalog.forTable("AdAudiences"));
		assertEquals("name=Readers Targetable=true", out.get(0).getName() + "=" + out.get(0).getValue() + " " + out.get(1).getName() + "=" + out.get(1).getValue());
	}

	@Test
	void orFunctionsAndRepeatedColumnsNeedEnhancedSql() throws Exception
	{
		MetadataCatalog active = MetadataCatalog.forTable("AdActiveEntities");
		SelectStatement or = select("AdActiveEntities", new LogicalExpression(eq("Entity", "A"), LogicalOperator.Or, eq("StartTime", "x"))).getStatement();
		SelectStatement fn = select("AdActiveEntities", cmp(new FunctionExpression("UPPER", 7, List.of(new ColumnOperand(null, "Entity"))), FilterOperator.EQUAL, "A")).getStatement();
		AttributeFilterBuilder b = new AttributeFilterBuilder();
		// With enhanced SQL on, an OR and a function over a column yield empty parameters rather
		// than an error.
		assertTrue(b.toQueryParameters(or, active).isEmpty());
		assertTrue(b.toQueryParameters(fn, active).isEmpty());
		assertEquals(1, b.filters.size());
		// With enhanced SQL off, the same statements throw instead, as does an AND naming Entity
		// twice, whose message ends with the repeated pair.
		b.setEnhancedSqlSupported(false);
		assertThrows(FilterException.class, () -> b.toQueryParameters(or, active));
		assertThrows(FilterException.class, () -> b.toQueryParameters(fn, active));
		FilterException e = assertThrows(FilterException.class, () -> b.toQueryParameters(select("", and(eq("Entity", "A"), eq("Entity", "B"))).getStatement(), active));
		assertTrue(e.getMessage().endsWith("Entity AND Entity"));
	}

	@Test
	void listsTheEntitiesOfAnAccount() throws Exception
	{
		// The audiences EntityType, a list path and an {id} path joined by a bar, reused by the
		// calls below.
		String audiences = "custom_audiences|custom_audiences/{id}";
		List<HttpSession> rows = run(new AccountEntityRequest(), open(USER, select("AdAudiences", null), "AccountId", ACC, "EntityType", audiences, "includedeleted", "False"));
		assertEquals("1nmth,1nmti", ids(rows, "id"));
		assertEquals(ACC, rows.get(1).get("accountId"));
		rows = run(new AccountEntityRequest(), open(USER, select("AdAudiences", null), "AccountId", ACC, "EntityType", audiences, "includedeleted", "true"));
		assertEquals("1nmth,1nmti,1nmtj", ids(rows, "id"));
		// Without includedeleted, an Id filter still reaches 1nmtj, the audience that only the
		// true listing showed.
		rows = run(new AccountEntityRequest(), open(USER, select("AdAudiences", eq("Id", "1nmtj")), "AccountId", ACC, "EntityType", audiences));
		assertEquals("Old list", rows.get(0).get("name"));

		rows = run(new AccountEntityRequest(), open(USER, select("AdCampaigns", null), "AccountId", ACC, "EntityType", "campaigns"));
		assertEquals("8wku2,8wku3,8wku4", ids(rows, "id"));
		// The first page holds three campaigns; its nextpage value, read from the first row and
		// sent back as nextpagetoken, gives the next page.
		rows = run(new AccountEntityRequest(), open(USER, select("AdCampaigns", null), "AccountId", ACC, "EntityType", "campaigns", "includedeleted", "false",
			"nextpagetoken", rows.get(0).get("nextpage")));
		assertEquals("8wku5,8wku7", ids(rows, "id"));

		// A missing AccountId fails as a required input, an unknown one as not found.
		TaskException e = assertThrows(TaskException.class, () -> run(new AccountEntityRequest(), open(USER, select("AdCampaigns", null), "EntityType", "campaigns")));
		assertEquals("The input [AccountId] is required.", e.getMessage());
		e = assertThrows(TaskException.class, () -> run(new AccountEntityRequest(), open(USER, select("AdCampaigns", null), "AccountId", "8bq2kd", "EntityType", "campaigns", "includedeleted", "false")));
		assertEquals("The account 8bq2kd was not found.", e.getMessage());
	}

	@Test
	void theScriptsOperationsReachTheirTasks() throws Exception
	{
		// Each operationname picks the task that executeOperation runs, and the rows land in the
		// request context's rows list.
		TaskRequest r = open(USER, select("AdAccounts", null), "operationname", "twitterAdGetEntity", "EntityType", "accounts");
		new TwitterRequestBase().executeOperation(r, null);
		assertEquals("18ce54d4x5t,gq1844", ids(r.getContext().rows, "id"));
		r = open(USER, select("AdCampaigns", null), "operationname", "twitterAdGetEntity", "EntityType", "campaigns", "AccountId", ACC);
		new TwitterRequestBase().executeOperation(r, null);
		assertEquals("8wku2,8wku3,8wku4", ids(r.getContext().rows, "id"));

		// An INSERT through the audiences operation creates Dispatched in gq1844; the returned id
		// then selects it back through the same operation.
		SelectStatement insert = new SimpleSelect(1, -1);
		insert.getColumns().add(col("Name", "Dispatched"));
		String audiences = "custom_audiences|custom_audiences/{id}";
		r = open(USER, new Query(QueryType.INSERT, new QueryTable("AdAudiences"), insert), "operationname", "twitterAdAudiencies",
			"EntityType", audiences, "InsertUrl", "custom_audiences", "AccountId", "gq1844");
		new TwitterRequestBase().executeOperation(r, null);
		String id = r.getContext().rows.get(0).get("id");
		r = open(USER, select("AdAudiences", eq("Id", id)), "operationname", "twitterAdAudiencies", "EntityType", audiences, "AccountId", "gq1844");
		new TwitterRequestBase().executeOperation(r, null);
		assertEquals("Dispatched", ids(r.getContext().rows, "name"));
	}

	@Test
	void givesTheReachOfCampaignsFromTheirImpressions() throws Exception
	{
		Expression in = cmp(new ColumnOperand(null, "CampaignIds"), FilterOperator.IN, new ArrayExpression(new LiteralValue("8wku2"), new LiteralValue("8wku3")));
		TaskRequest r = open(USER, select("AdCampaignAudienceReach", in), "operationname", "twitterAdAudiencieReach", "EntityType", "reach/campaigns", "AccountId", ACC);
		new TwitterRequestBase().executeOperation(r, null);
		// Folds id, total reach and average frequency into one column so all rows compare as a
		// single string.
		for (HttpSession row : r.getContext().rows)
			row.put("reach", row.get("id") + " " + row.get("total_audience_reach") + " " + row.get("average_frequency"));
		assertEquals("8wku2 3 1.33,8wku3 3 1.67", ids(r.getContext().rows, "reach"));
	}

	@Test
	void givesTheStatsOfCampaignsPerDay() throws Exception
	{
		Expression in = cmp(new ColumnOperand(null, "EntityId"), FilterOperator.IN, new ArrayExpression(new LiteralValue("8wku2"), new LiteralValue("8wku3")));
		// StartTime and EndTime span two days, and each campaign returns one row per day; the
		// interval times are cut to their dates before comparing.
		TaskRequest r = open(USER, select("AdStats", in), "operationname", "twitterAdGetDimensionStats", "AccountId", ACC, "Entity", "CAMPAIGN",
			"StartTime", "2024-05-01T00:00:00Z", "EndTime", "2024-05-03T00:00:00Z");
		new TwitterRequestBase().executeOperation(r, null);
		for (HttpSession row : r.getContext().rows)
			row.put("day", row.get("id") + " " + row.get("IntervalStartTime").substring(0, 10) + "/" + row.get("IntervalEndTime").substring(0, 10) + " "
				+ row.get("id_data_metrics_impressions") + " " + row.get("id_data_metrics_engagements") + " " + row.get("id_data_metrics_billed_charge_local_micro"));
		assertEquals("8wku2 2024-05-01/2024-05-02 200 13 2400000,8wku2 2024-05-02/2024-05-03 200 15 2500000,"
			+ "8wku3 2024-05-01/2024-05-02 50 2 400000,8wku3 2024-05-02/2024-05-03 100 7 1000000", ids(r.getContext().rows, "day"));
	}

	@Test
	void updatesTheUsersOfAnAudienceByHashedIdentifiers() throws Exception
	{
		// No statement here, only inputs: the email has a leading space and mixed case, the handle
		// an @, and the update affects one user.
		TaskRequest r = open(USER, "operationname", "AddTailoredAudienceUsers", "AccountId", ACC, "AudienceId", "1nmth", "OperationType", "Update",
			"UserEmail", " Ada@Example.com", "UserHandle", "@Ada");
		new TwitterRequestBase().executeOperation(r, null);
		HttpSession row = r.getContext().rows.get(0);
		assertEquals("true 1 null", row.get("Success") + " " + row.get("UsersAffected") + " " + row.get("ErrorMessage"));
		// An unknown AudienceId does not throw; the row reports Success false with the not-found
		// message.
		r = open(USER, "operationname", "AddTailoredAudienceUsers", "AccountId", ACC, "AudienceId", "nosuch", "OperationType", "Update", "UserHandle", "ada");
		new TwitterRequestBase().executeOperation(r, null);
		row = r.getContext().rows.get(0);
		assertEquals("false The entity nosuch was not found.", row.get("Success") + " " + row.get("ErrorMessage"));
	}

	@Test
	void sysConnectTestsTheCredentials() throws Exception
	{
		// Passes with USER's credentials; with its token secret replaced by a wrong one, the check
		// throws the server's authentication message.
		new TwitterRequestBase().executeOperation(open(USER, "operationname", "twitterAdsTestConnection"), null);
		TaskRequest r = open(USER.replace("test-token-secret", "wrong-secret"), "operationname", "twitterAdsTestConnection");
		assertEquals("Could not authenticate you.", assertThrows(TaskException.class, () -> new TwitterRequestBase().executeOperation(r, null)).getMessage());
	}

	@Test
	void createsOneEntityFromInsertValues() throws Exception
	{
		// The three values fill the permission's fields, and AudienceId also fills
		// {Custom_Audience_Id} in InsertUrl.
		SelectStatement insert = new SimpleSelect(1, -1);
		insert.getColumns().addAll(List.of(col("AudienceId", "1nmth"), col("GrantedAccountId", "8bq2kd"), col("PermissionLevel", "READ_ONLY")));
		String url = "custom_audiences/{Custom_Audience_Id}/permissions";
		HttpSession row = run(new AdsInsertTask(), open(USER, new Query(QueryType.INSERT, new QueryTable("AdAudiencePermissions"), insert),
			"AccountId", ACC, "InsertUrl", url)).get(0);
		assertEquals("1", row.get("@affectedrows"));
		assertEquals("READ_ONLY", row.get("permission_level"));

		// Listing that same path filtered by AudienceId finds the new permission by its id.
		List<HttpSession> rows = run(new AccountEntityRequest(), open(USER, select("AdAudiencePermissions", eq("AudienceId", "1nmth")),
			"AccountId", ACC, "EntityType", url, "includedeleted", "false"));
		assertEquals(row.get("id") + " 8bq2kd", rows.get(0).get("id") + " " + rows.get(0).get("granted_account_id"));
	}

	@Test
	void createsEntitiesInBatchesFromASelect() throws Exception
	{
		// H2 in memory supplies twelve source names, List 1 to List 12.
		Connection h2 = DriverManager.getConnection("jdbc:h2:mem:ads");
		h2.createStatement().execute("CREATE TABLE src(n VARCHAR(20)); INSERT INTO src SELECT 'List ' || X FROM SYSTEM_RANGE(1, 12)");
		SelectStatement insert = new SimpleSelect(1, -1);
		insert.getColumns().add(new ColumnOperand(null, "Name"));
		insert.select = new SimpleSelect(1, -1);
		insert.select.text = "SELECT n FROM src ORDER BY 1";
		TaskRequest r = open(USER, new Query(QueryType.INSERT, new QueryTable("AdAudiences"), insert), "AccountId", ACC, "InsertUrl", "custom_audiences");
		DbConnection db = new DbConnection(h2);
		// BatchSize=5 splits the twelve rows into batches of 5, 5 and 2; created rows are
		// collected in db.results, so run returns none.
		r.getContext().setObject("connection", new DriverConnection("BatchSize=5", db));
		assertTrue(run(new AdsInsertTask(), r).isEmpty());
		assertEquals(12, db.results.size()); // each batch's rows once (F7)
		assertEquals("List 1", db.results.get(0).get("name"));
		// ORDER BY 1 sorts the names as text, so List 10 to List 12 follow List 1 and the last
		// row, index 11, is List 9.
		assertEquals("List 9", db.results.get(11).get("name"));

		// into a nested collection: each row's parent fills the path, rows of another parent go in their own call
		h2.createStatement().execute("CREATE TABLE perm(a VARCHAR(9), g VARCHAR(9)); INSERT INTO perm VALUES ('1nmth', 'g1'), ('1nmti', 'g2'), (NULL, 'g3')");
		insert = new SimpleSelect(1, -1);
		insert.getColumns().addAll(List.of(new ColumnOperand(null, "AudienceId"), new ColumnOperand(null, "GrantedAccountId")));
		insert.select = new SimpleSelect(1, -1);
		// WHERE a IS NOT NULL drops the g3 row, whose empty parent could not fill the path.
		insert.select.text = "SELECT a, g FROM perm WHERE a IS NOT NULL";
		String url = "custom_audiences/{Custom_Audience_Id}/permissions";
		TaskRequest perms = open(USER, new Query(QueryType.INSERT, new QueryTable("AdAudiencePermissions"), insert), "AccountId", ACC, "InsertUrl", url);
		perms.getContext().setObject("connection", new DriverConnection("BatchSize=5", db));
		run(new AdsInsertTask(), perms);
		// db.results keeps growing across runs, so the two new rows follow the twelve audiences at
		// indexes 12 and 13.
		assertEquals("g1,g2", ids(db.results.subList(12, 14), "granted_account_id"));
		List<HttpSession> rows = run(new AccountEntityRequest(), open(USER, select("AdAudiencePermissions", eq("AudienceId", "1nmti")), "AccountId", ACC, "EntityType", url));
		assertEquals("g2", ids(rows, "granted_account_id"));
		// Without the WHERE, the g3 row with no AudienceId reaches the task, which fails because
		// the path has no value.
		insert.select.text = "SELECT a, g FROM perm";
		TaskException e = assertThrows(TaskException.class, () -> run(new AdsInsertTask(), perms));
		assertEquals("The values of the path [" + url + "] are required.", e.getMessage());
		h2.close();
	}
}
