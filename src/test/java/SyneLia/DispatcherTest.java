/*
 * Runs the connector's operations by name through TwitterRequestBase against a server started once
 * for the class. The parameterized test walks its table in order on that one server, so rows
 * depend on earlier ones; for example, a direct message is read after it was destroyed. The other
 * tests check how createRequest maps names to tasks, and how executeOperation, initialize and
 * executeRequests gather parameters from inputs and statements and write rows back.
 */
package SyneLia;

import static SyneLia.ConnectorTaskTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class DispatcherTest
{
	@BeforeAll
	static void start() throws Exception
	{
		// This assigns ConnectorTaskTest.api through the static import, so the open() and run()
		// taken from that class use the server started here.
		api = StandInApi.start(0);
	}

	@AfterAll
	static void stop()
	{
		api.stop();
	}

	/** Each operation, in turn on the same stand-in: the rows' values of column, joined; "!" an error, "*" a part of the value. */
	@ParameterizedTest
	@CsvSource(delimiter = '|', textBlock = """
		twitterStatusShow              | id=1004                          | user_screen_name           | ada_dev
		twitterListAll                 | subscriber_screen_name=cara_ops  | slug                       | release-watch
		twitterUserSearch              | searchterms=cara                 | screen_name                | cara_ops
		twitterAccountSettings         |                                  | screen_name                | ada_dev
		twitterDirectMessageGet        | id=9001                          | message_create_sender_id   | 101
		twitterDirectMessageSend       | recipient_id=102;text=Hi #ops    | message_create_message_data_text | Hi #ops
		twitterDirectMessageDestroy    | id=9002                          | id                         |
		twitterDirectMessageGet        | id=9002                          | id                         | !Sorry, that page does not exist.
		twitterFavoritesCreate         | id=1001                          | favorited                  | true
		twitterFavoritesGet            |                                  | id                         | 1006,1002,1001
		twitterGetUserAuthorizationURL | callbackurl=http://localhost:1/  | url                        | */oauth/authorize?oauth_token=rt-
		twitterListMembers             | list_id=501                      | screen_name                | bob_codes,cara_ops
		twitterListMemberships         | screen_name=bob_codes            | slug                       | java-people
		twitterListShow                | list_id=502                      | full_name                  | @bob_codes/release-watch
		twitterListStatuses            | list_id=501;min_id=1005          | id                         | 1009,1008,1006
		twitterStatusDelete            | id=1003                          | id                         | !You may not delete another user's status.
		twitterStatusDelete            | id=1007                          | id                         | 1007
		twitterStatusHomeTimeline      | min_id=1004                      | id                         | 1009,1008,1006,1005
		twitterStatusMentions          |                                  | nextpage                   | 1008,1007
		twitterStatusRetweet           | id=1003                          | retweeted_status_id        | 1003
		twitterStatusRetweetsId        | id=1003                          | user_screen_name           | ada_dev
		twitterStatusUserTimeline      | screen_name=ada_dev;include_retweets=false | id               | 1004,1001
		twitterTrends                  |                                  | name                       | #java,#meetup,#release
		twitterUserFollow              | screen_name=reader02             | following                  | true
		twitterUserShow                | user_id=202                      | following                  | true
		twitterUserUnfollow            | user_id=202                      | following                  | false
		twitterUserLookup              | screen_name=cara_ops,bob_codes   | id                         | 101,102
		""")
	void runsEachOperation(String op, String inputs, String column, String expected) throws Exception
	{
		List<Object> in = new ArrayList<Object>();
		// JUnit gives null for an empty table cell, so a blank input cell means no inputs; each
		// pair is split at its first =, which leaves commas and later = signs in the value.
		for (String kv : inputs == null ? new String[0] : inputs.split(";"))
			in.addAll(List.of(kv.split("=", 2)));
		// The pairs become the alternating name/value array that open() expects.
		TaskRequest r = open(USER, in.toArray());
		Task task = new TwitterRequestBase().createRequest(op);
		// A leading ! expects the task to fail with the rest of the cell as its message, and then
		// no rows are checked.
		if (expected != null && expected.startsWith("!")) {
			assertEquals(expected.substring(1), assertThrows(TaskException.class, () -> task.execute(r)).getMessage());
			return;
		}
		String got = ids(run(task, r), column);
		// A leading * only asks that the joined values contain the rest; an empty cell needs the
		// join to be empty, that is, no rows or rows with empty values.
		if (expected != null && expected.startsWith("*"))
			assertTrue(got.contains(expected.substring(1)), got);
		else
			assertEquals(expected == null ? "" : expected, got);
	}

	@Test
	void unknownNamesGiveNoTask() throws Exception
	{
		TwitterRequestBase base = new TwitterRequestBase();
		// Unknown names and null both give null instead of throwing.
		assertNull(base.createRequest("twitterNoSuchOperation"));
		assertNull(base.createRequest(null));
		// Some names map to a task type with a different name, as twitterTweet maps to
		// StatusUpdate.
		assertTrue(base.createRequest("twitterTweet") instanceof StatusUpdate);
		assertTrue(base.createRequest("twitterAdGetEntity") instanceof AccountEntityRequest); // rsb:call: no initialize before it
		TaskRequest r = open(USER, "operationname", "twitterNoSuchOperation");
		// executeOperation reads the operationname input and fails with that name when no task
		// matches it.
		assertEquals("The operation [twitterNoSuchOperation] is not known.", assertThrows(TaskException.class, () -> base.executeOperation(r, null)).getMessage());
	}

	@Test
	void setsUpFromTheRequestAndWritesTheRows() throws Exception
	{
		// the INSERT's values go before the inputs; rows@next is "token|rows so far", and the operation pages from it
		TaskRequest r = open(USER, "operationname", "twitterStatusHomeTimeline", "include_entities", "no", "include_retweets", "0", "rows@next", "1006|7");
		SelectStatement insert = new SimpleSelect(1, -1);
		insert.getColumns().add(AdsTasksTest.col("include_entities", "T"));
		r.getContext().setObject("query", new Query(QueryType.INSERT, new QueryTable("Mentions"), insert));
		TwitterRequestBase base = new TwitterRequestBase();
		HttpSession source = new HttpSession();
		source.put("feed", "mine");
		base.executeOperation(r, source);
		HttpSession params = base.requestParams;
		// The T from the INSERT comes through as true, ahead of the no given as an input.
		assertEquals("true", params.get("include_entities"));
		// The input 0 is turned into false.
		assertEquals("false", params.get("include_retweets"));
		// includedeleted was never given and falls back to false.
		assertEquals("false", params.get("includedeleted"));
		// paramnames keeps the request parameter names in order, and the third is max_id.
		assertEquals("max_id", params.get("paramnames#3"));
		// Connection options are copied into the request parameters as well.
		assertEquals("test-consumer-key", params.get("oauth_client_id"));
		List<HttpSession> rows = r.getContext().rows;
		assertEquals("1006,1005,1004,1003,1002,1001", ids(rows, "id"));
		// Each row's rows@next pairs the next row's id with a running count: with 7 rows so far,
		// the first row (1006) gets 1005|8 and the sixth gets 1000|13.
		assertEquals("1005|8,1004|9,1003|10,1002|11,1001|12,1000|13", ids(rows, "rows@next"));
		// The last row also carries the token for the following page.
		assertEquals("1000", rows.get(5).get("nextpagetoken"));
		// Values from the source session are copied onto the rows.
		assertEquals("mine", rows.get(5).get("feed"));

		Hashtable<String, ColumnInfo> columns = new Hashtable<String, ColumnInfo>();
		columns.put("id", new ColumnInfoImpl("id", "Id", "Mentions", Types.BIGINT, 20, 0, 0, true));
		columns.put("created_at", new ColumnInfoImpl("created_at", "Created", "Mentions", Types.DATE, 10, 0, 0, false));
		// Given column metadata and a list of extra names, executeRequests writes a further row at
		// index 6, keyed by each column's second name.
		base.executeRequests(columns, new Vector<String>(List.of("include_entities")));
		// The DATE column is written as formatted text under the name Created.
		assertEquals("Mon Mar 06", rows.get(6).get("Created"));
		// include_entities, named in the vector, keeps the T from the INSERT as it was.
		assertEquals("T", rows.get(6).get("include_entities"));
		// full_text is not among the columns, so it is left out.
		assertNull(rows.get(6).get("full_text"));

		// criteria of other statements give values too; a query needs an operation name
		r = open(USER, "IncludeDeleted", "0");
		SimpleSelect delete = new SimpleSelect(1, -1);
		// The DELETE's where clause is read for values just as inputs are.
		delete.where = AdsTasksTest.and(AdsTasksTest.eq("Id", "7"), AdsTasksTest.eq("IncludeDeleted", "1"));
		r.getContext().setObject("query", new Query(QueryType.DELETE, new QueryTable("Tweets"), delete));
		base = new TwitterRequestBase();
		// Given false, initialize works here without an operationname input, while true below
		// demands one.
		base.initialize(r, false);
		// IncludeDeleted=1 in the criteria gives true even though the input said 0.
		assertEquals("true", base.requestParams.get("includedeleted"));
		TaskRequest none = open(USER);
		assertEquals("The OperationName must be specified.", assertThrows(TaskException.class, () -> new TwitterRequestBase().initialize(none, true)).getMessage());
	}
}
