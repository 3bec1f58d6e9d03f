package SyneLia;

import SyneLia.StandInApi.ApiError;
import SyneLia.StandInApi.Call;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for the read endpoints of the microblog service's REST API beyond StandInApi's own: retweets of my
 * statuses, direct message events, rate-limit status, lists and their subscribers, follower and friend ids, user
 * look-up, place search and reverse geocoding. Its model (retweets, messages, lists, follows, places with bounding
 * boxes, rate limits) is seeded from standin-reads.json beside StandInApi's users and statuses; each answer is
 * computed from the model and the request. Cursors are offsets: -1 is the first page, 0 the end.
 */
class StandInReads
{
	private static final List<String> GRANULARITY = List.of("poi", "neighborhood", "city", "admin", "country");
	private final StandInApi api;
	private final ObjectMapper json;
	final JsonNode seed;
	private final Map<String, JsonNode> places = new HashMap<String, JsonNode>();
	/** The end of the 15-minute rate-limit window in which the stand-in started (epoch seconds). */
	private final long reset = System.currentTimeMillis() / 1000 / 900 * 900 + 900;

	private StandInReads(StandInApi api) throws Exception
	{
		this.api = api;
		json = api.json;
		try (InputStream in = StandInReads.class.getResourceAsStream("standin-reads.json")) {
			seed = json.readTree(in);
		}
		for (JsonNode p : seed.get("places"))
			places.put(p.get("id").asText(), p);
	}

	static void install(StandInApi api) throws Exception
	{
		StandInReads r = api.reads = new StandInReads(api);
		api.route("GET /1.1/statuses/retweets_of_me\\.json", r::retweetsOfMe);
		api.route("GET /1.1/direct_messages/events/list\\.json", r::messages);
		api.route("GET /1.1/application/rate_limit_status\\.json", r::rateLimits);
		api.route("GET /1.1/lists/list\\.json", r::lists);
		api.route("GET /1.1/lists/subscribers\\.json", r::subscribers);
		api.route("GET /1.1/followers/ids\\.json", r::ids);
		api.route("GET /1.1/friends/ids\\.json", r::ids);
		api.route("GET /1.1/users/lookup\\.json", r::lookup);
		api.route("GET /1.1/geo/search\\.json", r::places);
		api.route("GET /1.1/geo/reverse_geocode\\.json", r::places);
	}

	static long userOf(Call call)
	{
		if (call.user == null)
			throw new ApiError(403, 220, "Your credentials do not allow access to this resource.");
		return call.user;
	}

	/** The user named by user_id or screen_name, else the caller. */
	long userParam(Call call)
	{
		String id = call.param("user_id", null), name = call.param("screen_name", null);
		if (id == null && name == null)
			return userOf(call);
		for (ObjectNode u : api.users.values())
			if (u.get("id").asText().equals(id) || u.get("screen_name").asText().equalsIgnoreCase(name))
				return u.get("id").asLong();
		throw new ApiError(404, 50, "User not found.");
	}

	ObjectNode user(long id)
	{
		return api.users.get(id).deepCopy().put("id_str", "" + id);
	}

	/** One page of items: count (up to max) from the cursor on, with the cursor of the next page. */
	ObjectNode page(Call call, String name, List<JsonNode> items, int count, int max)
	{
		count = Math.min(max, Integer.parseInt(call.param("count", "" + count)));
		int from = Math.min(items.size(), Math.max(0, Integer.parseInt(call.param("cursor", "-1"))));
		ObjectNode out = json.createObjectNode();
		out.putArray(name).addAll(items.subList(from, Math.min(items.size(), from + count)));
		int next = from + count < items.size() ? from + count : 0;
		return out.put("next_cursor", next).put("next_cursor_str", "" + next);
	}

	/** The caller's statuses that others retweeted, newest first, below max_id and above since_id. */
	private JsonNode retweetsOfMe(Call call)
	{
		long me = userOf(call);
		long maxId = Long.parseLong(call.param("max_id", "" + Long.MAX_VALUE)), sinceId = Long.parseLong(call.param("since_id", "0"));
		int count = Math.min(100, Integer.parseInt(call.param("count", "20")));
		ArrayNode out = json.createArrayNode();
		for (ObjectNode s : api.statuses.descendingMap().values()) {
			long id = s.get("id").asLong();
			JsonNode by = seed.get("retweets").path("" + id);
			if (s.get("user").asLong() == me && by.size() > 0 && id <= maxId && id > sinceId && out.size() < count)
				out.add(api.statusJson(call, s).put("retweet_count", by.size()));
		}
		return out;
	}

	/** The direct messages the caller sent or got, newest first; the cursor is the id to go on from. */
	private JsonNode messages(Call call)
	{
		long me = userOf(call), cursor = Long.parseLong(call.param("cursor", "" + Long.MAX_VALUE));
		int count = Math.min(50, Integer.parseInt(call.param("count", "20")));
		ObjectNode out = json.createObjectNode();
		ArrayNode events = out.putArray("events");
		JsonNode all = seed.get("messages");
		for (int i = all.size() - 1; i >= 0; i--) {
			JsonNode m = all.get(i);
			if (m.get("from").asLong() != me && m.get("to").asLong() != me || m.get("id").asLong() > cursor)
				continue;
			if (events.size() == count) {
				out.put("next_cursor", m.get("id").asText());
				break;
			}
			events.add(event(call, m));
		}
		return out;
	}

	/** A direct message as a message_create event. */
	ObjectNode event(Call call, JsonNode m)
	{
		ObjectNode event = json.createObjectNode().put("type", "message_create").put("id", m.get("id").asText())
			.put("created_timestamp", m.get("time").asText());
		ObjectNode create = event.putObject("message_create");
		create.putObject("target").put("recipient_id", m.get("to").asText());
		create.put("sender_id", m.get("from").asText());
		ObjectNode data = create.putObject("message_data").put("text", m.get("text").asText());
		if (!"false".equals(call.param("include_entities", "true"))) {
			ArrayNode tags = data.putObject("entities").putArray("hashtags");
			Matcher t = Pattern.compile("#(\\w+)").matcher(m.get("text").asText());
			while (t.find())
				tags.addObject().put("text", t.group(1)).putArray("indices").add(t.start()).add(t.end());
		}
		return event;
	}

	/** Each endpoint's limit, the calls left of it (the stand-in's calls so far) and the window's reset, per family. */
	private JsonNode rateLimits(Call call)
	{
		Map<String, Integer> used = new HashMap<String, Integer>();
		api.hits.forEach((pattern, n) -> used.merge(pattern.replaceFirst("^\\w+ /1\\.1", "").replace("\\.json", "").replace("(\\d+)", ":id").replace("\\", ""), n, Integer::sum));
		List<String> asked = List.of(call.param("resources", "").split(","));
		ObjectNode out = json.createObjectNode();
		ObjectNode resources = out.putObject("resources");
		seed.get("rate_limits").properties().forEach(family -> {
			if (!call.params.containsKey("resources") || asked.contains(family.getKey())) {
				ObjectNode f = resources.putObject(family.getKey());
				family.getValue().properties().forEach(e -> f.putObject(e.getKey()).put("limit", e.getValue().asInt())
					.put("remaining", Math.max(0, e.getValue().asInt() - used.getOrDefault(e.getKey(), 0))).put("reset", reset));
			}
		});
		return out;
	}

	/** The lists the user owns or subscribes to; private ones only for their owner. */
	private JsonNode lists(Call call)
	{
		long user = userParam(call);
		ArrayNode out = json.createArrayNode();
		for (JsonNode l : seed.get("lists")) {
			long owner = l.get("owner").asLong();
			boolean mine = owner == user;
			for (JsonNode s : l.get("subscribers"))
				mine |= s.asLong() == user;
			if (mine && visible(call, l))
				out.add(list(l));
		}
		return out;
	}

	/** Public lists, and private ones to their owner. */
	static boolean visible(Call call, JsonNode l)
	{
		return l.get("mode").asText().equals("public") || call.user != null && call.user == l.get("owner").asLong();
	}

	ObjectNode list(JsonNode l)
	{
		long owner = l.get("owner").asLong();
		ObjectNode out = json.createObjectNode().put("id", l.get("id").asLong()).put("id_str", l.get("id").asText()).put("name", l.get("name").asText())
			.put("slug", l.get("slug").asText()).put("full_name", "@" + api.users.get(owner).get("screen_name").asText() + "/" + l.get("slug").asText())
			.put("description", l.get("description").asText()).put("mode", l.get("mode").asText())
			.put("member_count", l.get("members").size()).put("subscriber_count", l.get("subscribers").size());
		out.set("user", user(owner));
		return out;
	}

	/** The list of list_id, as far as the caller may see it. */
	JsonNode findList(Call call)
	{
		String id = call.param("list_id", null);
		if (id == null)
			throw new ApiError(400, 112, "You must specify either a list ID or a slug and owner.");
		for (JsonNode l : seed.get("lists"))
			if (l.get("id").asText().equals(id) && visible(call, l))
				return l;
		throw new ApiError(404, 34, "Sorry, that page does not exist.");
	}

	private JsonNode subscribers(Call call)
	{
		List<JsonNode> users = new ArrayList<JsonNode>();
		findList(call).get("subscribers").forEach(s -> users.add(user(s.asLong())));
		return page(call, "users", users, 20, 5000);
	}

	/** The ids of the user's followers, or of the users it follows (friends). */
	private JsonNode ids(Call call)
	{
		long user = userParam(call);
		List<JsonNode> ids = new ArrayList<JsonNode>();
		seed.get("friends").properties().forEach(e -> {
			for (JsonNode f : e.getValue())
				if (call.path.contains("/followers/") && f.asLong() == user)
					ids.add(json.getNodeFactory().numberNode(Long.parseLong(e.getKey())));
				else if (call.path.contains("/friends/") && e.getKey().equals("" + user))
					ids.add(f);
		});
		return page(call, "ids", ids, 5000, 5000);
	}

	private JsonNode lookup(Call call)
	{
		ArrayNode out = json.createArrayNode();
		List<String> names = List.of(call.param("screen_name", "").toLowerCase().split(","));
		for (String id : call.param("user_id", "").split(","))
			if (id.matches("\\d+") && api.users.containsKey(Long.parseLong(id)) && out.size() < 100)
				out.add(user(Long.parseLong(id)));
		for (ObjectNode u : api.users.values())
			if (names.contains(u.get("screen_name").asText().toLowerCase()) && out.size() < 100)
				out.add(user(u.get("id").asLong()));
		if (out.isEmpty())
			throw new ApiError(404, 17, "No user matches for specified terms.");
		return out;
	}

	/**
	 * Places of at least the granularity's size, finest first: those holding the point (lat/long, or where ip is
	 * located), whose name holds query and that lie within contained_within. Reverse geocoding needs the point.
	 */
	private JsonNode places(Call call)
	{
		String lat = call.param("lat", null), lon = call.param("long", null), ip = call.param("ip", null), query = call.param("query", null);
		double[] at = lat != null && lon != null ? new double[] { Double.parseDouble(lon), Double.parseDouble(lat) } : null;
		if (at == null && (call.path.contains("reverse") || ip == null && query == null))
			throw new ApiError(400, 25, "Query parameters are missing.");
		if (at == null && ip != null) {
			at = new double[] { Double.NaN, Double.NaN }; // an address of no known place holds no place
			for (JsonNode p : places.values())
				if (p.has("ip") && ip.startsWith(p.get("ip").asText()))
					at = new double[] { (box(p, 0) + box(p, 2)) / 2, (box(p, 1) + box(p, 3)) / 2 };
		}
		int min = GRANULARITY.indexOf(call.param("granularity", "neighborhood"));
		List<JsonNode> found = new ArrayList<JsonNode>();
		for (JsonNode p : places.values()) {
			boolean ok = GRANULARITY.indexOf(p.get("place_type").asText()) >= min;
			if (at != null)
				ok &= at[0] >= box(p, 0) && at[1] >= box(p, 1) && at[0] <= box(p, 2) && at[1] <= box(p, 3);
			if (query != null)
				ok &= p.get("name").asText().toLowerCase().contains(query.toLowerCase());
			boolean within = call.param("contained_within", null) == null;
			for (JsonNode q = places.get(p.path("within").asText()); q != null; q = places.get(q.path("within").asText()))
				within |= q.get("id").asText().equals(call.param("contained_within", null));
			if (ok && within)
				found.add(p);
		}
		found.sort(Comparator.<JsonNode>comparingInt(p -> GRANULARITY.indexOf(p.get("place_type").asText())).thenComparing(p -> p.get("name").asText()));
		ObjectNode out = json.createObjectNode();
		ArrayNode list = out.putObject("result").putArray("places");
		for (JsonNode p : found.subList(0, Math.min(found.size(), Integer.parseInt(call.param("max_results", "20")))))
			list.add(place(p));
		out.putObject("query").put("type", call.path.contains("reverse") ? "reverse_geocode" : "search");
		return out;
	}

	private static double box(JsonNode place, int i)
	{
		return place.get("bbox").get(i).asDouble();
	}

	private ObjectNode place(JsonNode p)
	{
		JsonNode parent = places.get(p.path("within").asText()), country = p;
		ArrayNode up = json.createArrayNode();
		for (JsonNode q = parent; q != null; q = places.get(q.path("within").asText())) {
			up.addObject().put("id", q.get("id").asText()).put("name", q.get("name").asText()).put("place_type", q.get("place_type").asText());
			country = q;
		}
		ObjectNode out = json.createObjectNode().put("id", p.get("id").asText()).put("name", p.get("name").asText())
			.put("full_name", p.get("name").asText() + (parent == null ? "" : ", " + parent.get("name").asText()))
			.put("country", country.get("name").asText()).put("country_code", p.get("country_code").asText())
			.put("place_type", p.get("place_type").asText());
		out.set("contained_within", up);
		out.putArray("centroid").add((box(p, 0) + box(p, 2)) / 2).add((box(p, 1) + box(p, 3)) / 2);
		return out;
	}
}
