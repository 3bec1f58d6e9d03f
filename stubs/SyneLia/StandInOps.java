/*
 * Serves the remaining read and write endpoints of the service from in-memory JSON. install builds
 * one instance, which adds the seeded statuses to the shared status map, and then routes each path
 * pattern to a handler. The timeline routes share one walk over the statuses, newest first, with a
 * filter for each route. The write routes change the maps and seed nodes that later reads see.
 */
package SyneLia;

import SyneLia.StandInApi.ApiError;
import SyneLia.StandInApi.Call;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for the endpoints of the microblog service's REST API that the dispatcher's other operations call: account
 * settings; direct message events (show, send, delete); favourites (create, list); list members, memberships, show and
 * statuses; status delete, retweet and retweets; the home, mentions and user timelines; trends; follow and unfollow;
 * user show. It works on StandInApi's users, statuses and favourites and StandInReads' messages, lists, retweets and
 * follows; its seed standin-ops.json adds statuses that mention users. Each answer is computed from the model and the call.
 */
class StandInOps
{
	private final StandInApi api;
	private final StandInReads reads;

	private StandInOps(StandInApi api) throws Exception
	{
		this.api = api;
		reads = api.reads;
		try (InputStream in = StandInOps.class.getResourceAsStream("standin-ops.json")) {
			for (JsonNode s : api.json.readTree(in).get("statuses"))
				api.statuses.put(s.get("id").asLong(), (ObjectNode) s);
		}
	}

	static void install(StandInApi api) throws Exception
	{
		StandInOps o = new StandInOps(api);
		api.route("GET /1.1/account/settings\\.json", o::settings);
		api.route("GET /1.1/direct_messages/events/show\\.json", o::showMessage);
		api.route("POST /1.1/direct_messages/events/new\\.json", o::sendMessage);
		api.route("DELETE /1.1/direct_messages/events/destroy\\.json", o::destroyMessage);
		api.route("POST /1.1/favorites/create\\.json", o::createFavorite);
		api.route("GET /1.1/favorites/list\\.json", c -> {
			TreeSet<Long> favorites = api.favorites.getOrDefault(o.reads.userParam(c), new TreeSet<Long>());
			return o.timeline(c, s -> favorites.contains(s.get("id").asLong()));
		});
		api.route("GET /1.1/lists/members\\.json", o::members);
		api.route("GET /1.1/lists/memberships\\.json", o::memberships);
		api.route("GET /1.1/lists/show\\.json", c -> o.reads.list(o.reads.findList(c)));
		api.route("GET /1.1/lists/statuses\\.json", c -> {
			JsonNode members = o.reads.findList(c).get("members");
			return o.timeline(c, s -> has(members, s.get("user").asLong()));
		});
		api.route("GET /1.1/statuses/home_timeline\\.json", c -> {
			long me = StandInReads.userOf(c);
			return o.timeline(c, s -> s.get("user").asLong() == me || o.follows(me, s.get("user").asLong()));
		});
		api.route("GET /1.1/statuses/mentions_timeline\\.json", c -> {
			String me = "@" + o.name(StandInReads.userOf(c)).toLowerCase();
			// Mentions are found by a case-insensitive substring of the text, so "@ann" also
			// matches "@anna". The real service goes by the users that a status actually mentions.
			return o.timeline(c, s -> s.get("text").asText().toLowerCase().contains(me));
		});
		api.route("GET /1.1/statuses/user_timeline\\.json", c -> {
			long user = o.reads.userParam(c);
			return o.timeline(c, s -> s.get("user").asLong() == user);
		});
		api.route("POST /1.1/statuses/destroy/(\\d+)\\.json", o::destroyStatus);
		api.route("POST /1.1/statuses/retweet/(\\d+)\\.json", o::retweet);
		api.route("GET /1.1/statuses/retweets/(\\d+)\\.json", o::retweets);
		api.route("GET /1.1/trends/place\\.json", o::trends);
		api.route("POST /1.1/friendships/(create|destroy)\\.json", o::friendship);
		api.route("GET /1.1/users/show\\.json", c -> o.user(c, o.reads.userParam(c)));
	}

	private String name(long user)
	{
		return api.users.get(user).get("screen_name").asText();
	}

	private static boolean has(JsonNode ids, long id)
	{
		for (JsonNode i : ids)
			if (i.asLong() == id)
				return true;
		return false;
	}

	private boolean follows(Long user, long other)
	{
		return has(reads.seed.get("friends").path("" + user), other);
	}

	/** A user, with whether the caller follows it. */
	private ObjectNode user(Call call, long id)
	{
		return reads.user(id).put("following", follows(call.user, id));
	}

	/** A status; a retweet with the status it retweets. */
	private ObjectNode status(Call call, ObjectNode s)
	{
		ObjectNode out = api.statusJson(call, s);
		if (s.has("retweet_of"))
			out.set("retweeted_status", api.statusJson(call, api.statuses.get(s.get("retweet_of").asLong())));
		return out;
	}

	/** The statuses in the timeline, newest first, below max_id and above since_id, count of them; include_rts=false leaves retweets out. */
	private JsonNode timeline(Call call, Predicate<ObjectNode> in)
	{
		long maxId = Long.parseLong(call.param("max_id", "" + Long.MAX_VALUE)), sinceId = Long.parseLong(call.param("since_id", "0"));
		int count = Math.min(200, Integer.parseInt(call.param("count", "20")));
		boolean rts = !"false".equals(call.param("include_rts", "true"));
		ArrayNode out = api.json.createArrayNode();
		for (ObjectNode s : api.statuses.descendingMap().values()) {
			long id = s.get("id").asLong();
			if (id <= maxId && id > sinceId && out.size() < count && (rts || !s.has("retweet_of")) && in.test(s))
				out.add(status(call, s));
		}
		return out;
	}

	private JsonNode settings(Call call)
	{
		ObjectNode u = api.users.get(StandInReads.userOf(call));
		return api.json.createObjectNode().put("screen_name", u.get("screen_name").asText()).put("language", u.path("lang").asText("en"))
			.put("protected", u.path("protected").asBoolean()).put("geo_enabled", u.path("geo_enabled").asBoolean());
	}

	/** The caller's message of id, sent or received. */
	private JsonNode message(Call call)
	{
		long me = StandInReads.userOf(call);
		for (JsonNode m : reads.seed.get("messages"))
			if (m.get("id").asText().equals(call.param("id", "")) && (m.get("from").asLong() == me || m.get("to").asLong() == me))
				return m;
		throw new ApiError(404, 34, "Sorry, that page does not exist.");
	}

	private JsonNode showMessage(Call call)
	{
		ObjectNode out = api.json.createObjectNode();
		out.set("event", reads.event(call, message(call)));
		return out;
	}

	private JsonNode sendMessage(Call call)
	{
		long me = StandInReads.userOf(call);
		JsonNode create;
		try {
			create = api.json.readTree(call.body).path("event").path("message_create");
		} catch (Exception e) {
			throw new ApiError(400, 214, "Event parameter is missing or invalid.");
		}
		String to = create.path("target").path("recipient_id").asText(), text = create.path("message_data").path("text").asText();
		if (!to.matches("\\d+") || !api.users.containsKey(Long.parseLong(to)))
			throw new ApiError(404, 108, "Cannot find specified user.");
		if (text.isEmpty())
			throw new ApiError(400, 214, "message_data.text is required.");
		ArrayNode messages = (ArrayNode) reads.seed.get("messages");
		long id = messages.get(messages.size() - 1).get("id").asLong() + 1;
		ObjectNode m = messages.addObject().put("id", id).put("from", me).put("to", Long.parseLong(to)).put("text", text).put("time", System.currentTimeMillis());
		ObjectNode out = api.json.createObjectNode();
		out.set("event", reads.event(call, m));
		return out;
	}

	/** Removes the caller's message; answers with no content. */
	private JsonNode destroyMessage(Call call)
	{
		JsonNode m = message(call);
		for (Iterator<JsonNode> it = reads.seed.get("messages").iterator(); it.hasNext(); )
			if (it.next() == m)
				it.remove();
		try {
			call.exchange.sendResponseHeaders(204, -1);
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
		call.exchange.close();
		return api.json.missingNode();
	}

	private JsonNode createFavorite(Call call)
	{
		ObjectNode s = api.status(call.param("id", ""));
		if (!api.favorites.computeIfAbsent(StandInReads.userOf(call), k -> new TreeSet<Long>()).add(s.get("id").asLong()))
			throw new ApiError(403, 139, "You have already favorited this status.");
		s.put("favorite_count", s.get("favorite_count").asInt() + 1);
		return api.statusJson(call, s);
	}

	private JsonNode members(Call call)
	{
		List<JsonNode> users = new ArrayList<JsonNode>();
		reads.findList(call).get("members").forEach(m -> users.add(reads.user(m.asLong())));
		return reads.page(call, "users", users, 20, 5000);
	}

	/** The lists the user is a member of, as far as the caller may see them. */
	private JsonNode memberships(Call call)
	{
		long user = reads.userParam(call);
		List<JsonNode> lists = new ArrayList<JsonNode>();
		for (JsonNode l : reads.seed.get("lists"))
			if (has(l.get("members"), user) && StandInReads.visible(call, l))
				lists.add(reads.list(l));
		return reads.page(call, "lists", lists, 20, 1000);
	}

	private JsonNode destroyStatus(Call call)
	{
		ObjectNode s = api.status(call.match.group(1));
		if (s.get("user").asLong() != StandInReads.userOf(call))
			throw new ApiError(403, 183, "You may not delete another user's status.");
		ObjectNode out = status(call, s);
		api.statuses.remove(s.get("id").asLong());
		api.favorites.values().forEach(f -> f.remove(s.get("id").asLong()));
		return out;
	}

	/** A new status of the caller that retweets id; it counts among the status's retweets. */
	private JsonNode retweet(Call call)
	{
		long me = StandInReads.userOf(call);
		ObjectNode of = api.status(call.match.group(1));
		for (ObjectNode s : api.statuses.values())
			if (s.path("retweet_of").asLong() == of.get("id").asLong() && s.get("user").asLong() == me)
				throw new ApiError(403, 327, "You have already retweeted this Tweet.");
		long id = api.statuses.lastKey() + 1;
		// SimpleDateFormat writes created_at in the JVM's default time zone, while the real
		// service always gives +0000.
		ObjectNode s = api.json.createObjectNode().put("id", id).put("user", me).put("text", "RT @" + name(of.get("user").asLong()) + ": " + of.get("text").asText())
			.put("created_at", new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH).format(new Date())).put("favorite_count", 0)
			.put("retweet_of", of.get("id").asLong());
		api.statuses.put(id, s);
		((ObjectNode) reads.seed.get("retweets")).withArray("" + of.get("id").asLong()).add(me);
		return status(call, s);
	}

	private JsonNode retweets(Call call)
	{
		long of = api.status(call.match.group(1)).get("id").asLong();
		int count = Math.min(100, Integer.parseInt(call.param("count", "100")));
		ArrayNode out = api.json.createArrayNode();
		for (ObjectNode s : api.statuses.descendingMap().values())
			if (s.path("retweet_of").asLong() == of && out.size() < count)
				out.add(status(call, s));
		return out;
	}

	/** The hashtags of all statuses, most used first; only the whole world (woeid 1) is known. */
	private JsonNode trends(Call call)
	{
		if (!call.param("id", "").equals("1"))
			throw new ApiError(404, 34, "Sorry, that page does not exist.");
		// Trends here are hashtag counts over every stored status, and tweet_volume is that count.
		// The real service works trends out from recent activity and answers for many woeids, not
		// only 1.
		Map<String, Integer> tags = new TreeMap<String, Integer>();
		if (!"hashtags".equals(call.param("exclude", "")))
			for (ObjectNode s : api.statuses.values()) {
				Matcher m = Pattern.compile("#\\w+").matcher(s.get("text").asText());
				while (m.find())
					tags.merge(m.group().toLowerCase(), 1, Integer::sum);
			}
		List<String> names = new ArrayList<String>(tags.keySet());
		names.sort((a, b) -> tags.get(b) - tags.get(a));
		ObjectNode place = api.json.createObjectNode().put("as_of", Instant.now().toString());
		ArrayNode trends = place.putArray("trends");
		for (String n : names)
			trends.addObject().put("name", n).put("query", "%23" + n.substring(1)).put("tweet_volume", tags.get(n));
		place.putArray("locations").addObject().put("name", "Worldwide").put("woeid", 1);
		return api.json.createArrayNode().add(place);
	}

	/** Follows (create) or stops following (destroy) the user named; gives the user. */
	private JsonNode friendship(Call call)
	{
		long me = StandInReads.userOf(call);
		if (call.param("user_id", null) == null && call.param("screen_name", null) == null)
			throw new ApiError(403, 108, "Cannot find specified user.");
		long other = reads.userParam(call);
		if (other == me)
			throw new ApiError(403, 158, "You can't follow yourself.");
		ArrayNode friends = ((ObjectNode) reads.seed.get("friends")).withArray("" + me);
		if (call.match.group(1).equals("create") && !follows(me, other))
			friends.add(other);
		for (int i = friends.size() - 1; i >= 0 && call.match.group(1).equals("destroy"); i--)
			if (friends.get(i).asLong() == other)
				friends.remove(i);
		return user(call, other);
	}
}
