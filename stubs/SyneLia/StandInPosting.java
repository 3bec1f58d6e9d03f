/*
 * Serves status posting, media upload and the OAuth sign-in on top of StandInApi. install loads
 * the seeded request tokens and routes the paths. Uploads build entries in the media map, and
 * update attaches an entry only once it is finalized. A request token moves from issued, to given
 * a verifier by authorize, to exchanged in accessToken for a stored access token and secret.
 */
package SyneLia;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.MissingNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for the service's status posting (statuses/update.json), its media upload (upload.<service>/1.1/media/
 * upload.json: one multipart upload, or INIT, APPEND and FINALIZE in chunks) and its sign-in endpoints (oauth/
 * request_token, oauth/authorize, oauth/access_token, oauth2/token), on StandInApi. The sign-in is a plain stand-in:
 * it issues tokens to the seeded consumers only, and its consent page signs the first seeded user in without asking.
 * Seed: standin-posting.json (a request token already authorised through a web app).
 */
class StandInPosting
{
	private static final int MB = 1024 * 1024;
	private final StandInApi api;
	private final SecureRandom random = new SecureRandom();
	/** Media by id: media_type, category, total_bytes, size (bytes received), segments, finalized. */
	private final Map<String, ObjectNode> media = new HashMap<String, ObjectNode>();
	/** Request tokens: token -> {secret, callback, verifier once the user consented}. */
	private final Map<String, String[]> requestTokens = new HashMap<String, String[]>();
	private long nextMediaId = 9001;

	static void install(StandInApi api) throws Exception
	{
		StandInPosting p = new StandInPosting(api);
		try (InputStream in = StandInPosting.class.getResourceAsStream("standin-posting.json")) {
			for (JsonNode t : api.json.readTree(in).get("request_tokens"))
				p.requestTokens.put(t.get("token").asText(), new String[] { t.get("secret").asText(), t.get("callback").asText(), t.get("verifier").asText() });
		}
		api.route("POST /1.1/statuses/update\\.json", p::update);
		api.route("POST /1.1/media/upload\\.json", p::upload);
		api.route("POST /oauth/request_token", p::requestToken);
		api.route("GET /oauth/authorize", p::authorize);
		api.route("POST /oauth/access_token", p::accessToken);
		api.route("POST /oauth2/token", p::bearerToken);
	}

	private StandInPosting(StandInApi api)
	{
		this.api = api;
	}

	/** A new status of the caller, with the finalized media it names (at most 4). */
	private JsonNode update(StandInApi.Call call)
	{
		long user = api.userOf(call);
		String text = call.param("status", "");
		String[] ids = call.param("media_ids", "").isEmpty() ? new String[0] : call.param("media_ids", "").split(",");
		// Text of any length is accepted here, and so is a repeat of the caller's last text. The
		// real service refuses text over 280 characters and duplicate statuses (error 187).
		if (text.isEmpty() && ids.length == 0)
			throw new StandInApi.ApiError(400, 170, "Missing required parameter: status.");
		if (ids.length > 4)
			throw new StandInApi.ApiError(400, 324, "Too many media ids: at most 4 are allowed.");
		ArrayNode attached = api.json.createArrayNode();
		for (String id : ids) {
			ObjectNode m = media.get(id);
			if (m == null || !m.get("finalized").asBoolean())
				throw new StandInApi.ApiError(400, 324, "Invalid media id [" + id + "].");
			attached.addObject().put("id_str", id).put("type", m.get("category").asText().replaceAll(".*_(image|gif|video)", "$1"));
		}
		long id = api.statuses.lastKey() + 1;
		ObjectNode s = api.json.createObjectNode().put("id", id).put("user", user).put("text", text).put("favorite_count", 0)
			.put("created_at", DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH).format(ZonedDateTime.now(ZoneOffset.UTC)));
		api.statuses.put(id, s);
		ObjectNode out = api.statusJson(call, s);
		String reply = call.param("in_reply_to_status_id", null);
		if (reply != null && reply.matches("\\d+") && api.statuses.containsKey(Long.parseLong(reply)))
			out.put("in_reply_to_status_id_str", reply);
		if (call.param("lat", null) != null && call.param("long", null) != null)
			out.putObject("coordinates").put("type", "Point").putArray("coordinates")
				.add(Double.parseDouble(call.param("long", null))).add(Double.parseDouble(call.param("lat", null)));
		if (call.param("place_id", null) != null)
			out.putObject("place").put("id", call.param("place_id", null));
		if (ids.length > 0)
			out.putObject("extended_entities").set("media", attached);
		return out;
	}

	/** media/upload: no command is the one-part upload of an image up to 5 MB; else INIT, APPEND, FINALIZE. */
	private JsonNode upload(StandInApi.Call call)
	{
		api.userOf(call);
		Map<String, byte[]> parts = multipart(call);
		String command = part(parts, "command");
		ObjectNode m = media.get(part(parts, "media_id"));
		if (command == null || command.equals("INIT")) {
			String category = part(parts, "media_category");
			// Here every upload, including the one-part one, must name a media_category and send
			// raw bytes in the media part. The real service treats the category as optional and
			// also takes base64 data in media_data.
			if (category == null || !category.matches("(tweet|dm)_(image|gif|video)"))
				throw new StandInApi.ApiError(400, 323, "Invalid media_category [" + category + "].");
			byte[] data = parts.get("media");
			if (command == null && (data == null || data.length == 0 || data.length > 5 * MB))
				throw new StandInApi.ApiError(400, 324, "The one-part upload takes one image of up to 5 MB.");
			String id = "" + nextMediaId++;
			m = api.json.createObjectNode().put("category", category).put("size", command == null ? data.length : 0).put("segments", 0)
				.put("finalized", command == null);
			media.put(id, m);
			if (command != null)
				m.put("total_bytes", Long.parseLong(part(parts, "total_bytes"))).put("media_type", part(parts, "media_type"));
			return api.json.createObjectNode().put("media_id", Long.parseLong(id)).put("media_id_string", id).put("size", m.get("size").asLong());
		}
		if (m == null || m.get("finalized").asBoolean() || !m.has("total_bytes"))
			throw new StandInApi.ApiError(400, 324, "Invalid media id [" + part(parts, "media_id") + "].");
		if (command.equals("APPEND")) {
			byte[] data = parts.get("media");
			if (data == null || data.length > 5 * MB || !("" + m.get("segments").asInt()).equals(part(parts, "segment_index")))
				throw new StandInApi.ApiError(400, 324, "Segments come in order, each up to 5 MB.");
			m.put("size", m.get("size").asLong() + data.length).put("segments", m.get("segments").asInt() + 1);
			try {
				call.exchange.sendResponseHeaders(204, -1);
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
			call.exchange.close();
			return MissingNode.getInstance();
		}
		if (!command.equals("FINALIZE") || m.get("size").asLong() != m.get("total_bytes").asLong())
			throw new StandInApi.ApiError(400, 324, "Segments do not add up to provided total file size.");
		m.put("finalized", true);
		return api.json.createObjectNode().put("media_id_string", part(parts, "media_id")).put("size", m.get("size").asLong());
	}

	/** A request token for a seeded consumer (the call is signed with the consumer's secret alone). */
	private JsonNode requestToken(StandInApi.Call call)
	{
		api.authenticate(header(call), call.method, url(call), call.params);
		String token = "rt-" + hex(8), secret = hex(16);
		requestTokens.put(token, new String[] { secret, call.param("oauth_callback", "oob"), null });
		return form(call, "oauth_token=" + token + "&oauth_token_secret=" + secret + "&oauth_callback_confirmed=true");
	}

	/** The consent page: the first seeded user consents; the browser goes back to the callback with a verifier. */
	private JsonNode authorize(StandInApi.Call call)
	{
		String token = call.param("oauth_token", "");
		String[] rt = requestTokens.get(token);
		if (rt == null)
			throw new StandInApi.ApiError(401, 89, "Invalid or expired token.");
		rt[2] = hex(8);
		call.exchange.getResponseHeaders().set("Location", rt[1] + (rt[1].contains("?") ? "&" : "?") + "oauth_token=" + token + "&oauth_verifier=" + rt[2]);
		try {
			call.exchange.sendResponseHeaders(302, -1);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		call.exchange.close();
		return MissingNode.getInstance();
	}

	/** An access token of the consenting user for a request token signed with its secret and its verifier. */
	private JsonNode accessToken(StandInApi.Call call)
	{
		Matcher t = Pattern.compile("oauth_token=\"([^\"]*)\"").matcher(String.valueOf(header(call)));
		String token = t.find() ? URLDecoder.decode(t.group(1), StandardCharsets.UTF_8) : "";
		String[] rt = requestTokens.get(token);
		if (rt == null)
			throw new StandInApi.ApiError(401, 89, "Invalid or expired token.");
		api.tokenSecrets.put(token, rt[0]);
		try {
			api.authenticate(header(call), call.method, url(call), call.params);
		} finally {
			api.tokenSecrets.remove(token);
		}
		if (rt[2] == null || !rt[2].equals(call.param("oauth_verifier", "")))
			throw new StandInApi.ApiError(401, 32, "Invalid oauth_verifier parameter.");
		requestTokens.remove(token);
		// The access token always goes to the first user in the key order of api.users, whatever
		// happened on the consent page. The real service gives it to the user who consented.
		long user = api.users.keySet().iterator().next();
		String access = user + "-" + hex(12), secret = hex(16);
		api.tokenSecrets.put(access, secret);
		api.tokenUsers.put(access, user);
		return form(call, "oauth_token=" + access + "&oauth_token_secret=" + secret + "&user_id=" + user + "&screen_name=" + api.users.get(user).get("screen_name").asText());
	}

	/** OAuth 2 client credentials: a bearer token (given URL-encoded) for a seeded consumer's Basic credentials. */
	private JsonNode bearerToken(StandInApi.Call call)
	{
		String header = String.valueOf(header(call));
		String[] kv = header.startsWith("Basic ") ? new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8).split(":", 2) : new String[0];
		if (kv.length < 2 || !URLDecoder.decode(kv[1], StandardCharsets.UTF_8).equals(api.consumers.get(URLDecoder.decode(kv[0], StandardCharsets.UTF_8))))
			throw new StandInApi.ApiError(403, 99, "Unable to verify your credentials");
		if (!call.param("grant_type", "").equals("client_credentials"))
			throw new StandInApi.ApiError(403, 170, "Missing required parameter: grant_type");
		String token = "AAAA/" + hex(16);
		api.bearers.add(token);
		return api.json.createObjectNode().put("token_type", "bearer").put("access_token", URLEncoder.encode(token, StandardCharsets.UTF_8));
	}

	private static String header(StandInApi.Call call)
	{
		return call.exchange.getRequestHeaders().getFirst("Authorization");
	}

	private static String url(StandInApi.Call call)
	{
		return "http://" + call.exchange.getRequestHeaders().getFirst("Host") + call.path;
	}

	private String hex(int bytes)
	{
		return new BigInteger(1 + bytes * 8, random).toString(16);
	}

	/** Answers with a form-encoded body, as the sign-in endpoints do. */
	private static JsonNode form(StandInApi.Call call, String body)
	{
		try {
			byte[] out = body.getBytes(StandardCharsets.UTF_8);
			call.exchange.getResponseHeaders().set("Content-Type", "text/html;charset=utf-8");
			call.exchange.sendResponseHeaders(200, out.length);
			call.exchange.getResponseBody().write(out);
			call.exchange.close();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		return MissingNode.getInstance();
	}

	/** The parts of a multipart/form-data body by name. */
	private static Map<String, byte[]> multipart(StandInApi.Call call)
	{
		Matcher b = Pattern.compile("boundary=(\\S+)").matcher(String.valueOf(call.exchange.getRequestHeaders().getFirst("Content-Type")));
		if (!b.find())
			throw new StandInApi.ApiError(400, 38, "A multipart/form-data body is required.");
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		for (String part : new String(call.body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
			if (head >= 0 && name.find() && name.start() < head)
				parts.put(name.group(1), part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
		}
		return parts;
	}

	private static String part(Map<String, byte[]> parts, String name)
	{
		return parts.containsKey(name) ? new String(parts.get(name), StandardCharsets.UTF_8) : null;
	}
}
