package SyneLia;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * STAND-IN for the microblog service's REST API (https://api.<service>/1.1/...), which cannot be reached here.
 * A loopback HTTP server holding an in-memory model (users, statuses, favourites) seeded from standin-data.json.
 * Each call must carry a valid OAuth 1.0a HMAC-SHA1 signature made with the test secrets of that file (or one of
 * its bearer tokens); each answer is computed from the model and the request. Point the back end at it with the
 * connection property api_base_url=http://127.0.0.1:PORT. Run: main [port] (0 or none picks a free port).
 */
public class StandInApi
{
	/** One call as the routes see it. */
	public static class Call
	{
		public String method, path;
		public Matcher match;
		public Map<String, String> params = new TreeMap<String, String>();
		/** The authenticated user, or null for an app-only (bearer) call. */
		public Long user;
		/** The exchange and its raw body, for routes that read a multipart body or answer other than JSON. */
		public HttpExchange exchange;
		public byte[] body;

		public String param(String name, String def)
		{
			String v = params.get(name);
			return v == null || v.isEmpty() ? def : v;
		}
	}

	/** An answer other than 200: status, service error code and message. */
	public static class ApiError extends RuntimeException
	{
		final int status, code;

		public ApiError(int status, int code, String message)
		{
			super(message);
			this.status = status;
			this.code = code;
		}
	}

	public final ObjectMapper json = new ObjectMapper();
	public final Map<Long, ObjectNode> users = new LinkedHashMap<Long, ObjectNode>();
	public final TreeMap<Long, ObjectNode> statuses = new TreeMap<Long, ObjectNode>();
	public final Map<Long, TreeSet<Long>> favorites = new HashMap<Long, TreeSet<Long>>();
	final Map<String, String> consumers = new HashMap<String, String>(), tokenSecrets = new HashMap<String, String>();
	final Map<String, Long> tokenUsers = new HashMap<String, Long>();
	final List<String> bearers = new ArrayList<String>();
	private final Map<Pattern, Function<Call, JsonNode>> routes = new LinkedHashMap<Pattern, Function<Call, JsonNode>>();
	private final HttpServer server;
	/** Calls answered so far, by route pattern. */
	final Map<String, Integer> hits = new HashMap<String, Integer>();
	/** The model of the read endpoints (messages, lists, follows, retweets). */
	StandInReads reads;

	public static void main(String[] args) throws Exception
	{
		StandInApi api = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("Stand-in API listening at " + api.baseUrl());
	}

	public static StandInApi start(int port) throws Exception
	{
		return new StandInApi(port);
	}

	private StandInApi(int port) throws Exception
	{
		try (InputStream in = StandInApi.class.getResourceAsStream("standin-data.json")) {
			JsonNode seed = json.readTree(in);
			seed.get("consumers").fields().forEachRemaining(e -> consumers.put(e.getKey(), e.getValue().asText()));
			for (JsonNode t : seed.get("tokens")) {
				tokenSecrets.put(t.get("token").asText(), t.get("secret").asText());
				tokenUsers.put(t.get("token").asText(), t.get("user").asLong());
			}
			seed.get("bearer").forEach(b -> bearers.add(b.asText()));
			for (JsonNode u : seed.get("users"))
				users.put(u.get("id").asLong(), (ObjectNode) u);
			for (JsonNode s : seed.get("statuses"))
				statuses.put(s.get("id").asLong(), (ObjectNode) s);
			seed.get("favorites").fields().forEachRemaining(e -> {
				TreeSet<Long> ids = new TreeSet<Long>();
				e.getValue().forEach(id -> ids.add(id.asLong()));
				favorites.put(Long.parseLong(e.getKey()), ids);
			});
		}
		route("GET /1.1/statuses/show/(\\d+)\\.json", this::showStatus);
		route("POST /1.1/favorites/destroy\\.json", this::destroyFavorite);
		route("GET /1.1/search/tweets\\.json", this::searchStatuses);
		route("GET /1.1/users/search\\.json", this::searchUsers);
		StandInReads.install(this);
		StandInPosting.install(this);
		StandInAds.install(this);
		StandInOps.install(this);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Adds an endpoint: "METHOD path-regex". */
	public void route(String pattern, Function<Call, JsonNode> handler)
	{
		routes.put(Pattern.compile(pattern), handler);
	}

	public String baseUrl()
	{
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws java.io.IOException
	{
		int status = 200;
		JsonNode answer;
		try {
			Call call = new Call();
			call.method = ex.getRequestMethod();
			call.path = ex.getRequestURI().getRawPath();
			parseForm(ex.getRequestURI().getRawQuery(), call.params);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			call.exchange = ex;
			call.body = ex.getRequestBody().readAllBytes();
			String body = new String(call.body, StandardCharsets.UTF_8);
			if (type != null && type.startsWith("application/x-www-form-urlencoded"))
				parseForm(body, call.params);
			String host = ex.getRequestHeaders().getFirst("Host");
			if (!call.path.startsWith("/oauth")) // the sign-in endpoints check their callers themselves
				call.user = authenticate(ex.getRequestHeaders().getFirst("Authorization"), call.method, "http://" + host + call.path, call.params);
			answer = null;
			for (Map.Entry<Pattern, Function<Call, JsonNode>> r : routes.entrySet()) {
				call.match = r.getKey().matcher(call.method + " " + call.path);
				if (call.match.matches()) {
					hits.merge(r.getKey().pattern(), 1, Integer::sum);
					answer = r.getValue().apply(call);
					break;
				}
			}
			if (answer == null)
				throw new ApiError(404, 34, "Sorry, that page does not exist.");
		} catch (ApiError e) {
			status = e.status;
			ObjectNode err = json.createObjectNode();
			err.putArray("errors").addObject().put("code", e.code).put("message", e.getMessage());
			answer = err;
		}
		if (answer.isMissingNode()) // the route answered the exchange itself
			return;
		byte[] out = json.writeValueAsBytes(answer);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
		ex.sendResponseHeaders(status, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private static void parseForm(String text, Map<String, String> into)
	{
		if (text != null && !text.isEmpty())
			for (String p : text.split("&")) {
				String[] kv = p.split("=", 2);
				into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
	}

	/** Checks the Authorization header; gives the user of the access token, or null for a bearer call. */
	Long authenticate(String header, String method, String url, Map<String, String> params)
	{
		if (header != null && header.startsWith("Bearer ") && bearers.contains(header.substring(7)))
			return null;
		if (header == null || !header.startsWith("OAuth "))
			throw new ApiError(400, 215, "Bad Authentication data.");
		Map<String, String> oauth = new TreeMap<String, String>();
		Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header);
		while (m.find())
			oauth.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
		String consumerSecret = consumers.get(oauth.get("oauth_consumer_key"));
		String token = oauth.get("oauth_token");
		String tokenSecret = token == null ? "" : tokenSecrets.get(token);
		if (consumerSecret == null || tokenSecret == null)
			throw new ApiError(401, 89, "Invalid or expired token.");
		if (Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(oauth.getOrDefault("oauth_timestamp", "0"))) > 300)
			throw new ApiError(401, 135, "Timestamp out of bounds.");
		TreeSet<String> pairs = new TreeSet<String>();
		params.forEach((k, v) -> pairs.add(pct(k) + "\u0000" + pct(v)));
		oauth.forEach((k, v) -> {
			if (!k.equals("oauth_signature"))
				pairs.add(pct(k) + "\u0000" + pct(v));
		});
		StringBuilder normal = new StringBuilder();
		for (String p : pairs)
			normal.append(normal.length() == 0 ? "" : "&").append(p.replace('\u0000', '='));
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec((pct(consumerSecret) + "&" + pct(tokenSecret)).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			byte[] sig = mac.doFinal((method + "&" + pct(url) + "&" + pct(normal.toString())).getBytes(StandardCharsets.UTF_8));
			if (!Base64.getEncoder().encodeToString(sig).equals(oauth.get("oauth_signature")))
				throw new ApiError(401, 32, "Could not authenticate you.");
		} catch (java.security.GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		return token == null ? null : tokenUsers.get(token);
	}

	private static String pct(String s)
	{
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}

	long userOf(Call call)
	{
		if (call.user == null)
			throw new ApiError(403, 220, "Your credentials do not allow access to this resource.");
		return call.user;
	}

	/** A status as the API gives it, with its user, entities and the caller's favourite flag. */
	public ObjectNode statusJson(Call call, ObjectNode s)
	{
		ObjectNode out = json.createObjectNode();
		long id = s.get("id").asLong();
		out.put("created_at", s.get("created_at").asText()).put("id", id).put("id_str", "" + id);
		out.put(call.param("tweet_mode", "compat").equals("extended") ? "full_text" : "text", s.get("text").asText());
		ObjectNode user = users.get(s.get("user").asLong());
		if ("true".equals(call.param("trim_user", "false")))
			out.putObject("user").put("id", user.get("id").asLong()).put("id_str", user.get("id").asText());
		else
			out.set("user", user.deepCopy().put("id_str", user.get("id").asText()));
		if (!"false".equals(call.param("include_entities", "true"))) {
			ArrayNode tags = out.putObject("entities").putArray("hashtags");
			Matcher m = Pattern.compile("#(\\w+)").matcher(s.get("text").asText());
			while (m.find())
				tags.addObject().put("text", m.group(1)).putArray("indices").add(m.start()).add(m.end());
		}
		out.put("favorite_count", s.get("favorite_count").asInt());
		out.put("favorited", call.user != null && favorites.getOrDefault(call.user, new TreeSet<Long>()).contains(id));
		return out;
	}

	ObjectNode status(String id)
	{
		ObjectNode s = id.matches("\\d+") ? statuses.get(Long.parseLong(id)) : null;
		if (s == null)
			throw new ApiError(404, 144, "No status found with that ID.");
		return s;
	}

	private JsonNode showStatus(Call call)
	{
		return statusJson(call, status(call.match.group(1)));
	}

	private JsonNode destroyFavorite(Call call)
	{
		ObjectNode s = status(call.param("id", ""));
		if (!favorites.getOrDefault(userOf(call), new TreeSet<Long>()).remove(s.get("id").asLong()))
			throw new ApiError(404, 144, "No status found with that ID.");
		s.put("favorite_count", s.get("favorite_count").asInt() - 1);
		return statusJson(call, s);
	}

	/** Statuses holding every term of q, newest first, below max_id and above since_id, count per page. */
	private JsonNode searchStatuses(Call call)
	{
		String q = call.param("q", "");
		if (q.isBlank())
			throw new ApiError(400, 25, "Query parameters are missing.");
		long maxId = Long.parseLong(call.param("max_id", "" + Long.MAX_VALUE)), sinceId = Long.parseLong(call.param("since_id", "0"));
		int count = Math.min(100, Integer.parseInt(call.param("count", "15")));
		ObjectNode out = json.createObjectNode();
		ArrayNode list = out.putArray("statuses");
		for (ObjectNode s : statuses.descendingMap().values()) {
			long id = s.get("id").asLong();
			boolean all = id <= maxId && id > sinceId;
			for (String term : q.toLowerCase().split("\\s+"))
				all &= s.get("text").asText().toLowerCase().contains(term);
			if (all && list.size() < count)
				list.add(statusJson(call, s));
		}
		out.putObject("search_metadata").put("count", count).put("query", q);
		return out;
	}

	/** Users whose screen name or name holds q, by id, page (from 1) of per_page. */
	private JsonNode searchUsers(Call call)
	{
		String q = call.param("q", "").toLowerCase();
		int page = Integer.parseInt(call.param("page", "1")), per = Math.min(20, Integer.parseInt(call.param("per_page", "20")));
		ArrayNode out = json.createArrayNode();
		int seen = 0;
		for (ObjectNode u : users.values())
			if (u.get("screen_name").asText().toLowerCase().contains(q) || u.get("name").asText().toLowerCase().contains(q))
				if (seen++ >= (page - 1) * per && out.size() < per)
					out.add(u.deepCopy().put("id_str", u.get("id").asText()));
		return out;
	}
}
