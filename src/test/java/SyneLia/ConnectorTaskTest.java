/*
 * Drives TwitterConnector and its tasks end to end against a StandInApi server started once for
 * the class. open() builds a connector whose api_base_url points at that server, starts a
 * TaskRequest and adds the inputs, which are given as name/value pairs; run() executes a task and
 * returns the rows it left in the context. Server state changed by one test, such as a removed
 * favourite, stays for later tests in the class. TwitterConnector also keeps static values, the
 * platform and the per-type results, across tests.
 */
package SyneLia;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ConnectorTaskTest
{
	/**
	 * DispatcherTest assigns this same field through its static import, so open() used there
	 * targets the server that class started.
	 */
	static StandInApi api;
	static final String USER = "oauth_client_id=test-consumer-key;oauth_client_secret=test-consumer-secret;token=100-test-token;secret_key=test-token-secret;";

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

	static TaskRequest open(String config, Object... inputs) throws Exception
	{
		// Appending api_base_url sends every call to the local server, whatever else the config
		// holds.
		TwitterConnector c = new TwitterConnector(config + ";api_base_url=" + api.baseUrl(), "http://host/app");
		TaskRequest r = c.execute(null, null, null, null, 8);
		Map<String, Object> in = new HashMap<String, Object>();
		// The inputs alternate name and value, so an odd count fails with an index error at the
		// last name.
		for (int i = 0; i < inputs.length; i += 2)
			in.put((String) inputs[i], inputs[i + 1]);
		TwitterConnector.addInputs(r.getContext(), in);
		return r;
	}

	/** As above, with the statement the host runs (null: none). */
	static TaskRequest open(String config, Query query, Object... inputs) throws Exception
	{
		TaskRequest r = open(config, inputs);
		if (query != null)
			r.getContext().setObject("query", query);
		return r;
	}

	static List<HttpSession> run(Task task, TaskRequest r) throws TaskException
	{
		task.execute(r);
		// Rows collect in the context's rows list, so the result is what the task added for this
		// request.
		return r.getContext().rows;
	}

	@Test
	void connectorReadsOptionsAndFilesInputs() throws Exception
	{
		// The bound request supplies the method, headers and URL that execute reads; it answers
		// only the X-HTTP-Method header.
		RequestRegistry.bind(new RequestRoot() {
			public String getMethod() { return "POST"; }
			public String getHeader(String name) { return name.equals("X-HTTP-Method") ? "DELETE" : null; }
			public String getUrl() { return "http://host/app/feed.rsd?x=1"; }
		});
		TwitterConnector c = new TwitterConnector("proxy_server=proxy.invalid;Proxy_Port=3128;ssl_enabled_protocols=TLSv1.2,TLSv1.3;platform=Cloud;use_managed_security_api=false", "http://host/app");
		TaskRequest r = c.execute(null, null, null, null, 0);
		// Unbinding right after execute keeps this request from reaching later tests.
		RequestRegistry.bind(null);
		ExecutionContext ctx = r.getContext();
		assertEquals("proxy.invalid", ctx.settings.proxyServer);
		assertEquals("3128", ctx.settings.proxyPort);
		assertEquals(0xC00 | 0x3000, ctx.settings.sslProtocols);
		assertEquals("Cloud", TwitterConnector.platform);
		// The DELETE override header wins over the POST method and is stored in lower case.
		assertEquals("delete", ctx.getAttributes().get("data:httpmethod"));
		// The request's query string is replaced by @html to form the feed link.
		assertEquals("http://host/app/feed.rsd?@html", ctx.getPartition("_meta").get("rss:link"));

		Map<String, Object> in = new HashMap<String, Object>();
		in.put("searchterms", "java");
		in.put("ids", List.of("1", "2"));
		in.put("my key", "v");
		in.put("content", new ByteArrayInputStream(new byte[0]));
		TwitterConnector.addInputs(ctx, in);
		HttpSession input = r.getSession();
		// Inputs are read back ignoring the case of the name.
		assertEquals("java", r.getProperty("SearchTerms"));
		// A list input is spread into numbered names counting from one, so the second item is
		// ids#2.
		assertEquals("2", input.get("ids#2"));
		// A blank in an input name turns into an underscore.
		assertEquals("v", input.get("my_key"));
		// A stream input is not copied in as a session value.
		assertNull(input.get("content"));
		c.close();
	}

	@Test
	void callsGoThroughTheConfiguredProxy() throws Exception
	{
		// Everything after the last colon of the server's base URL is taken as its port.
		String port = api.baseUrl().substring(api.baseUrl().lastIndexOf(':') + 1);
		// api.invalid cannot be reached directly, so a result here shows that the call went
		// through the proxy at the local server.
		TwitterConnector c = new TwitterConnector(USER + "proxy_server=127.0.0.1;proxy_port=" + port + ";api_base_url=http://api.invalid", null);
		TaskRequest r = c.execute(null, null, null, null, 8);
		TwitterConnector.addInputs(r.getContext(), Map.of("id", "1001"));
		assertEquals("1001", run(new TweetShowRequest(), r).get(0).get("id"));
	}

	@Test
	void showsAStatusById() throws Exception
	{
		HttpSession row = run(new TweetShowRequest(), open(USER, "id", "1004", "include_entities", "true")).get(0);
		assertEquals("Pattern matching in #java is great", row.get("full_text"));
		assertEquals("ada_dev", row.get("user_screen_name"));
		// Entity lists are kept as JSON text in a single column.
		assertTrue(row.get("entities_hashtags").contains("\"text\":\"java\""));

		TaskException e = assertThrows(TaskException.class, () -> run(new TweetShowRequest(), open(USER)));
		assertEquals("The input [id] is required.", e.getMessage());
		e = assertThrows(TaskException.class, () -> run(new TweetShowRequest(), open(USER, "id", "999")));
		assertEquals("No status found with that ID.", e.getMessage());
	}

	@Test
	void signaturesAndBearerTokensAreChecked() throws Exception
	{
		// Only the token secret differs, so this refusal shows that the server checks the request
		// signature.
		String wrong = USER.replace("secret_key=test-token-secret", "secret_key=other");
		TaskException e = assertThrows(TaskException.class, () -> run(new TweetShowRequest(), open(wrong, "id", "1004")));
		assertEquals("Could not authenticate you.", e.getMessage());

		String app = "oauth_client_id=test-consumer-key;oauth_client_secret=test-consumer-secret;token=test-bearer-token;use_app_only_authentication=true";
		// With app-only authentication, the token is enough to read a status but not to remove a
		// favourite.
		assertEquals("false", run(new TweetShowRequest(), open(app, "id", "1002")).get(0).get("favorited"));
		e = assertThrows(TaskException.class, () -> run(new FavoriteDestroy(), open(app, "id", "1002")));
		assertEquals("Your credentials do not allow access to this resource.", e.getMessage());
	}

	@Test
	void removesAFavourite() throws Exception
	{
		assertEquals("true", run(new TweetShowRequest(), open(USER, "id", "1006")).get(0).get("favorited"));
		HttpSession row = run(new FavoriteDestroy(), open(USER, "id", "1006")).get(0);
		assertEquals("false", row.get("favorited"));
		// The first removal changed the server's state, so the same call a second time finds no
		// favourite and fails.
		TaskException e = assertThrows(TaskException.class, () -> run(new FavoriteDestroy(), open(USER, "id", "1006")));
		assertEquals("No status found with that ID.", e.getMessage());
	}

	@Test
	void searchesStatusesPageByPage() throws Exception
	{
		List<HttpSession> rows = run(new TweetSearchCall(), open(USER, "searchterms", "java"));
		assertEquals("1007,1006,1004,1002,1001", ids(rows, "id"));
		// The second row carries the next page token; passing 1005 back returns only the ids below
		// it.
		assertEquals("1005", rows.get(1).get("nextpage"));
		rows = run(new TweetSearchCall(), open(USER, "searchterms", "java", "nextpagetoken", rows.get(1).get("nextpage")));
		assertEquals("1004,1002,1001", ids(rows, "id"));
	}

	@Test
	void searchesUsersPageByPage() throws Exception
	{
		List<HttpSession> rows = run(new UserSearch(), open(USER, "searchterms", "reader"));
		assertEquals(20, rows.size());
		// User search pages by number: the first page holds 20 rows, and its first row names page
		// 2.
		assertEquals("2", rows.get(0).get("nextpage"));
		rows = run(new UserSearch(), open(USER, "searchterms", "reader", "nextpagetoken", "2"));
		// Page 2 holds only reader21 and reader22, and its second row names page 3.
		assertEquals("reader21,reader22", ids(rows, "screen_name"));
		assertEquals("3", rows.get(1).get("nextpage"));
		// A page past the end gives no rows.
		assertTrue(run(new UserSearch(), open(USER, "searchterms", "reader", "nextpagetoken", "51")).isEmpty());
	}

	@Test
	void keepsResultsPerTaskType() throws Exception
	{
		int show = TwitterConnector.indexOfType(new TweetShowRequest());
		// The same task type maps to the same index on each call, and a different type maps to a
		// different index.
		assertEquals(show, TwitterConnector.indexOfType(new TweetShowRequest()));
		int search = TwitterConnector.indexOfType(new UserSearch());
		assertNotEquals(show, search);
		assertEquals(0, TwitterConnector.getResults(search).length);
		HttpSession row = new HttpSession();
		TwitterConnector.setResult(row, show);
		assertSame(row, TwitterConnector.getResults(show)[0]);
		// setResult stores the row under one index only; the other index still has no results.
		assertEquals(0, TwitterConnector.getResults(search).length);
	}

	static String ids(List<HttpSession> rows, String name)
	{
		StringBuilder s = new StringBuilder();
		for (HttpSession r : rows)
			s.append(s.length() == 0 ? "" : ",").append(r.get(name));
		return s.toString();
	}
}
