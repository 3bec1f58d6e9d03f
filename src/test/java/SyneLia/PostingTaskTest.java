/*
 * Tests the tasks that post statuses, upload media and authorise, run against a local API started
 * once for the class. Each task runs on a request opened from a semicolon-separated connection
 * string and named inputs, and the test reads the first result row or the task's error message.
 * Media files are zero-filled temp files, so only their size and extension matter. Authorisation
 * runs in app mode through a logged URL that a log handler fetches, in web mode with tokens given
 * as inputs, and in app-only mode.
 */
package SyneLia;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PostingTaskTest
{
	/**
	 * APP holds only the consumer credentials, and USER adds a user token and secret to them.
	 */
	static final String APP = "platform=Java;oauth_client_id=test-consumer-key;oauth_client_secret=test-consumer-secret;";
	static final String USER = APP + "token=100-test-token;secret_key=test-token-secret;";
	@TempDir
	static Path dir;

	@BeforeAll
	static void start() throws Exception
	{
		// The API is kept in ConnectorTaskTest.api, and stop() shuts it down after every test in
		// this class.
		ConnectorTaskTest.api = StandInApi.start(0);
	}

	@AfterAll
	static void stop()
	{
		ConnectorTaskTest.api.stop();
	}

	/** A request as the host opens it for a INSERT on table (null: EXEC UploadMedia), with inputs (streams too). */
	static TaskRequest open(String config, String table, Object... inputs) throws Exception
	{
		// With a null table, the request is EXEC UploadMedia; otherwise it is an INSERT into the
		// named table.
		return ConnectorTaskTest.open(config, table == null ? new Query(QueryType.EXECUTE, new QueryTable("UploadMedia")) : new Query(QueryType.INSERT, new QueryTable(table)), inputs);
	}

	static HttpSession run(Task task, TaskRequest r) throws TaskException
	{
		task.execute(r);
		return r.getContext().rows.get(0);
	}

	static String file(String name, int size) throws Exception
	{
		// This writes size zero bytes and returns the file's path as a string.
		return Files.write(dir.resolve(name), new byte[size]).toString();
	}

	static String error(Task task, TaskRequest r)
	{
		return assertThrows(TaskException.class, () -> task.execute(r)).getMessage();
	}

	@Test
	void postsAStatusWithUploadedAndGivenMedia() throws Exception
	{
		// The stream upload returns its id in MediaId#1, and StatusUpdate then combines that id
		// with one more uploaded file.
		String given = run(new MediaUploader(), open(USER, null, "content", new ByteArrayInputStream(new byte[10]), "FileName", "a.PNG", "ContentSize", "10")).get("MediaId#1");
		HttpSession row = run(new StatusUpdate(), open(USER, "Tweets", "text", "Hello #java", "in_reply_to_status_id", "1004",
			"lat", "51.5", "long", "-0.12", "MediaId", given, "MediaFilePath", file("b.png", 20)));
		assertEquals("Hello #java", row.get("text"));
		assertEquals("ada_dev", row.get("user_screen_name"));
		assertEquals("1004", row.get("in_reply_to_status_id_str"));
		// The coordinates come back as longitude,latitude.
		assertEquals("-0.12,51.5", row.get("coordinates_coordinates"));
		// The file uploaded during the status update gets the next id, given + 1, and both entries
		// are images.
		assertEquals("[{\"id_str\":\"" + given + "\",\"type\":\"image\"},{\"id_str\":\"" + (Integer.parseInt(given) + 1) + "\",\"type\":\"image\"}]",
			row.get("extended_entities_media"));

		String paths = file("c.png", 5) + "," + file("d.png", 5) + "," + file("e.png", 5);
		// Two ids plus three paths make five photos, which is over the limit of four.
		assertEquals("You may include up to 4 photos or 1 animated GIF or 1 video in a Tweet!",
			error(new StatusUpdate(), open(USER, "Tweets", "text", "x", "MediaId", given + "," + given, "MediaFilePath", paths)));
	}

	@Test
	void uploadsMediaInOnePartOrInChunks() throws Exception
	{
		// 6 << 20 is 6 MiB; as an MP4 it is accepted as video, while a 6000000-byte JPG is refused
		// by the 5 MB image limit.
		assertTrue(run(new StatusUpdate(), open(USER, "Tweets", "text", "x", "MediaFilePath", file("clip.mp4", 6 << 20))).get("extended_entities_media").contains("video"));
		// Two paths give ids up to MediaId#2.
		assertNotNull(run(new MediaUploader(), open(USER, null, "MediaFilePath", file("f.gif", 9) + "," + file("g.jpg", 9))).get("MediaId#2"));

		String big = "Image file cannot be bigger than: 5 MBytes", one = "You may include up to 4 photos or 1 animated GIF or 1 video in a Tweet!";
		assertEquals(big, error(new MediaUploader(), open(USER, null, "content", new ByteArrayInputStream(new byte[1]), "FileName", "x.jpg", "ContentSize", "6000000")));
		assertEquals(one, error(new MediaUploader(), open(USER, "Tweets", "MediaFilePath", file("h.gif", 9) + "," + file("i.png", 9))));
		assertEquals("Only JPG, PNG, GIF, WEBP, MP4 media types are supported!", error(new MediaUploader(), open(USER, null, "MediaFilePath", file("j.bmp", 9))));
		assertEquals("File not found.", error(new MediaUploader(), open(USER, null, "MediaFilePath", dir.resolve("none.png").toString())));
		// The appended "platform=Cloud" takes effect over the earlier platform=Java.
		assertEquals("UploadMedia cannot read local files on the Cloud platform.", error(new MediaUploader(), open(USER + "platform=Cloud", null, "MediaFilePath", "k.png")));
	}

	@Test
	void authorisesInTheBrowserOnTheWebOrAsTheApp() throws Exception
	{
		int port;
		// Binding port 0 and closing the socket yields a free loopback port for the callback URL.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = s.getLocalPort();
		}
		String[] page = new String[1];
		Handler browser = new Handler() {
			public void publish(LogRecord r)
			{
				try {
					// This acts as the browser: it takes the logged URL from the record's first
					// parameter, follows redirects and keeps the final page body.
					page[0] = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build()
						.send(HttpRequest.newBuilder(URI.create((String) r.getParameters()[0])).build(), HttpResponse.BodyHandlers.ofString()).body();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}

			public void flush() { }

			public void close() { }
		};
		// Only log records on the "SyneLia" logger reach this handler, and the finally block
		// removes it again so other tests are not affected.
		Logger.getLogger("SyneLia").addHandler(browser);
		try {
			String app = APP + "authmode=App;callbackurl=http://127.0.0.1:" + port + "/";
			HttpSession row = run(new TwitterAuthenticator(), open(app, null));
			assertEquals("<html><body>Twitter Authorization Successful!</body></html>", page[0]);
			// The tokens from the authorisation row make a user connection string that is good for
			// a later request.
			String config = APP + "token=" + row.get("access_token") + ";secret_key=" + row.get("secret_key");
			assertEquals("true", run(new TweetShowRequest(), open(config, null, "id", "1006")).get("favorited"));

			// A wrong consumer secret fails with code "32" and the API's message.
			TaskException e = assertThrows(TaskException.class, () -> run(new TwitterAuthenticator(), open(app.replace("test-consumer-secret", "other"), null)));
			assertEquals("32", e.getCode());
			assertEquals("Could not authenticate you.", e.getMessage());
		} finally {
			Logger.getLogger("SyneLia").removeHandler(browser);
		}

		HttpSession row = run(new TwitterAuthenticator(), open(APP, null, "authtoken", "web-request-token", "authkey", "web-request-secret", "verifier", "web-verifier"));
		assertTrue(row.get("access_token").startsWith("100-"));
		// Repeating the same web request token is refused with error 89.
		assertEquals("Twitter Authorization Failed! {\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}",
			error(new TwitterAuthenticator(), open(APP, null, "authtoken", "web-request-token", "authkey", "web-request-secret", "verifier", "web-verifier")));

		row = run(new TwitterAuthenticator(), open(APP + "use_app_only_authentication=true", null));
		// App-only authorisation returns an access token but no secret key, so the token is passed
		// as an input instead.
		assertNull(row.get("secret_key"));
		assertEquals("false", run(new TweetShowRequest(), open(APP + "use_app_only_authentication=true", null, "token", row.get("access_token"), "id", "1006")).get("favorited"));
		assertTrue(error(new TwitterAuthenticator(), open(APP.replace("test-consumer-secret", "x") + "use_app_only_authentication=true", null))
			.endsWith("Unable to verify your credentials\"}]}"));
	}
}
