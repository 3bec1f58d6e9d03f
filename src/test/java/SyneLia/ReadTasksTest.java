/*
 * Runs the connector's read operations against the API that StandInApi serves, and checks the rows
 * they return. Each test builds a context with open(), from ConnectorTaskTest, using either the
 * user configuration or the app-only APP string. It runs the operation with run() and reads
 * columns from the resulting HttpSession rows, often comma-joined by ids(). The api field shared
 * by all tests comes from ConnectorTaskTest, started once before them and stopped after.
 */
package SyneLia;

import static SyneLia.ConnectorTaskTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ReadTasksTest
{
	/**
	 * App-only configuration, under which some operations need a user named in the inputs, as
	 * listsTheListsOfAUser checks.
	 */
	static final String APP = "oauth_client_id=test-consumer-key;oauth_client_secret=test-consumer-secret;token=test-bearer-token;use_app_only_authentication=true";

	@BeforeAll
	static void start() throws Exception
	{
		// Port 0 lets the system pick a free port.
		api = StandInApi.start(0);
	}

	@AfterAll
	static void stop()
	{
		api.stop();
	}

	@Test
	void retweetsOfMePageByPage() throws Exception
	{
		// no include_entities input, and each row gets the next page (F1, F2)
		List<HttpSession> rows = run(new RetweetsOfMeFetcher(), open(USER));
		assertEquals("1007,1004", ids(rows, "id"));
		assertEquals("2", rows.get(1).get("retweet_count"));
		// The first row carries the token for the next page, which the last check passes back as
		// nextpagetoken to get only the later tweet.
		assertEquals("1006", rows.get(0).get("nextpage"));
		assertEquals("1004", ids(run(new RetweetsOfMeFetcher(), open(USER, "nextpagetoken", "1006")), "id"));
	}

	@Test
	void listsDirectMessages() throws Exception
	{
		List<HttpSession> rows = run(new TwitterDirectMessageListRequest(), open(USER, "include_entities", "true"));
		assertEquals("9002,9001", ids(rows, "id"));
		assertEquals("101", rows.get(1).get("message_create_sender_id"));
		assertTrue(rows.get(1).get("message_create_message_data_entities_hashtags").contains("\"text\":\"java\""));
	}

	@Test
	void reportsRateLimitsPerEndpoint() throws Exception
	{
		run(new TweetShowRequest(), open(USER, "id", "1001"));
		// The show request runs first so that its endpoint appears, and 899 remaining is the limit
		// of 900 less that one call.
		List<HttpSession> rows = run(new RateLimitStatusHandler(), open(USER, "resources", "statuses"));
		assertEquals("/statuses/show/:id,/statuses/retweets_of_me", ids(rows, "api_request"));
		assertEquals("900", rows.get(0).get("limit"));
		assertEquals("899", rows.get(0).get("remaining_requests"));
		assertTrue(Long.parseLong(rows.get(0).get("reset_time_seconds")) > System.currentTimeMillis() / 1000);

		// A second server on the loopback address answers with HTML and status 200, so the handler
		// must reject the reply by its content type.
		HttpServer html = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		html.createContext("/", x -> {
			x.getResponseHeaders().set("Content-Type", "text/html");
			// A length of 0 sends the body chunked, with no length known in advance.
			x.sendResponseHeaders(200, 0);
			x.getResponseBody().write("<html></html>".getBytes());
			x.close();
		});
		html.start();
		// The connector's base URL points at the HTML server, so the rate-limit request receives
		// the HTML page.
		TaskRequest r = new TwitterConnector(USER + "api_base_url=http://127.0.0.1:" + html.getAddress().getPort(), null).execute(null, null, null, null, 8);
		TwitterConnector.addInputs(r.getContext(), Map.of());
		TaskException e = assertThrows(TaskException.class, () -> new RateLimitStatusHandler().execute(r));
		assertEquals("Invalid JSON markup. Expected json, but instead found [text/html].", e.getMessage());
		html.stop(0);
	}

	@Test
	void listsTheListsOfAUser() throws Exception
	{
		assertEquals("java-people,release-watch", ids(run(new ListAllOperation(), open(USER)), "slug"));
		// With the app-only configuration the call works once a subscriber screen name is given,
		// and it returns that user's one list.
		assertEquals("release-watch", ids(run(new ListAllOperation(), open(APP, "subscriber_screen_name", "cara_ops")), "slug"));
		TaskException e = assertThrows(TaskException.class, () -> run(new ListAllOperation(), open(APP)));
		assertEquals("Either a screen name or user Id must be specified to call this operation with app-only authentication.", e.getMessage());
	}

	@Test
	void listsSubscribersPageByPage() throws Exception
	{
		List<HttpSession> rows = run(new ListSubscribersJob(), open(USER, "list_id", "501"));
		// A full first page of 20 rows carries nextpage 20, and the second page has two rows and
		// ends with nextpage 0.
		assertEquals(20, rows.size());
		assertEquals("20", rows.get(0).get("nextpage"));
		rows = run(new ListSubscribersJob(), open(USER, "list_id", "501", "nextpagetoken", "20"));
		assertEquals("reader21,reader22", ids(rows, "screen_name"));
		assertEquals("0", rows.get(1).get("nextpage"));
	}

	@Test
	void listsFollowersLookingUpUsers() throws Exception
	{
		// lookupusers without maxuserlookup looks up to 100 users (F4)
		List<HttpSession> rows = run(new FollowersIdsOperation(), open(USER, "lookupusers", "true"));
		assertEquals("bob_codes,cara_ops,reader01,reader02", ids(rows, "screen_name"));
		assertEquals("101", rows.get(0).get("user_id"));
		rows = run(new FollowersIdsOperation(), open(USER, "screen_name", "ada_dev", "lookupusers", "true", "maxuserlookup", "2"));
		// maxuserlookup 2 limits the lookup to the first two ids, so 101 and 102 get user columns
		// while 201 and 202 keep only user_id.
		assertEquals("101,102,201,202", ids(rows, "user_id"));
		assertEquals("cara_ops", rows.get(1).get("screen_name"));
		assertNull(rows.get(2).get("screen_name"));
		assertEquals("", rows.get(2).get("nextpage"));
	}

	@Test
	void listsFollowedUsers() throws Exception
	{
		List<HttpSession> rows = run(new UserFollowingOperation(), open(USER, "user_id", "100", "lookupusers", "true"));
		assertEquals("bob_codes,cara_ops,reader01", ids(rows, "screen_name"));
		// bare ids, without the columns of the ids page
		rows = run(new UserFollowingOperation(), open(USER, "user_id", "100"));
		assertEquals("101,102,201", ids(rows, "id"));
		assertNull(rows.get(0).get("ids"));
	}

	@Test
	void findsPlacesByTextAndIp() throws Exception
	{
		// the place columns are mapped (F2)
		HttpSession row = run(new GeoSearchRequest(), open(USER, "query", "lon")).get(0);
		assertEquals("London, England", row.get("FullName"));
		assertEquals("GB", row.get("CountryCode"));
		assertEquals("city", row.get("PlaceType"));
		assertEquals("Berlin,Germany", ids(run(new GeoSearchRequest(), open(USER, "ip", "85.214.1.2", "granularity", "city")), "name"));
		// Granularity alone is no search criterion, so the operation fails with the message below.
		TaskException e = assertThrows(TaskException.class, () -> run(new GeoSearchRequest(), open(USER, "granularity", "city")));
		assertEquals("You must provide valid coordinates, IP address, query, or attributes.", e.getMessage());
	}

	@Test
	void reverseGeocodesAPosition() throws Exception
	{
		// Reverse geocoding these coordinates at city granularity gives three places, from the
		// city up to the country, each with its full name.
		List<HttpSession> rows = run(new ReverseGeocode(), open(USER, "Latitude", "51.513", "Longitude", "-0.135", "granularity", "city"));
		assertEquals("London,England,United Kingdom", ids(rows, "name"));
		assertEquals("England, United Kingdom", rows.get(1).get("FullName"));
	}
}
