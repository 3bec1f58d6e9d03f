package SyneLia;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.io.InputStream;
import java.time.Duration;
import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * STAND-IN for the service's ads API (https://ads-api.<service>/<version>/...), on StandInApi: the ad accounts a
 * user may use, the entities of each account by collection path ("campaigns", "custom_audiences/<id>/permissions"),
 * creating entities one at a time or in batches, the reach of campaigns and funding instruments over the seeded
 * impressions, the stats of entities over the seeded hourly activity, and users joining or leaving a custom audience
 * (hashed identifiers only). A plain stand-in: any collection name is taken, entities hold the fields they were
 * created with, lists come in pages of 3. Seed: standin-ads.json.
 */
class StandInAds
{
	private static final int PAGE = 3;
	private final StandInApi api;
	private final Map<String, ObjectNode> accounts = new LinkedHashMap<String, ObjectNode>();
	/** account id -> collection path -> entities. */
	private final Map<String, Map<String, List<ObjectNode>>> entities = new HashMap<String, Map<String, List<ObjectNode>>>();
	/** account id -> campaign id -> the user that each impression reached. */
	private JsonNode impressions;
	/** account id -> entity id -> hours of activity: {"at": instant, metric: count ...}. */
	private JsonNode activity;
	/** account id/audience id -> the identifiers of its users ("email <hash>"). */
	private final Map<String, Set<String>> members = new HashMap<String, Set<String>>();
	private long nextId = 100000;

	static void install(StandInApi api) throws Exception
	{
		StandInAds ads = new StandInAds(api);
		try (InputStream in = StandInAds.class.getResourceAsStream("standin-ads.json")) {
			JsonNode seed = api.json.readTree(in);
			for (JsonNode a : seed.get("accounts"))
				ads.accounts.put(a.get("id").asText(), (ObjectNode) a);
			seed.get("entities").fields().forEachRemaining(acc -> acc.getValue().fields().forEachRemaining(c -> {
				for (JsonNode e : c.getValue())
					ads.collection(acc.getKey(), c.getKey()).add(((ObjectNode) e).put("account_id", acc.getKey()));
			}));
			ads.impressions = seed.get("impressions");
			ads.activity = seed.get("activity");
		}
		api.route("GET /\\d+/stats/accounts/([^/]+)", ads::stats);
		api.route("POST /\\d+/accounts/([^/]+)/custom_audiences/([^/]+)/users", ads::audienceUsers);
		api.route("GET /\\d+/accounts/?", ads::listAccounts);
		api.route("GET /\\d+/accounts/([^/]+)/reach/(campaigns|funding_instruments)", ads::reach);
		api.route("GET /\\d+/accounts/([^/]+)/(.+)", ads::read);
		api.route("POST /\\d+/accounts/([^/]+)/(.+)", ads::create);
		api.route("POST /\\d+/batch/accounts/([^/]+)/(.+)", ads::batch);
	}

	private StandInAds(StandInApi api)
	{
		this.api = api;
	}

	private List<ObjectNode> collection(String account, String path)
	{
		return entities.computeIfAbsent(account, k -> new LinkedHashMap<String, List<ObjectNode>>()).computeIfAbsent(path, k -> new ArrayList<ObjectNode>());
	}

	/** The account, if the caller may use it. */
	private String account(StandInApi.Call call, String id)
	{
		ObjectNode a = accounts.get(id);
		if (a == null || a.get("user").asLong() != api.userOf(call))
			throw new StandInApi.ApiError(404, 404, "The account " + id + " was not found.");
		return id;
	}

	/** One page of the items (deleted ones only with with_deleted=true), from the offset in cursor; next_cursor when more follow. */
	private JsonNode page(StandInApi.Call call, List<ObjectNode> items)
	{
		boolean deleted = Boolean.parseBoolean(call.param("with_deleted", "false"));
		int from = Integer.parseInt(call.param("cursor", "0")), seen = 0;
		ObjectNode out = api.json.createObjectNode();
		ArrayNode data = out.putArray("data");
		for (ObjectNode item : items)
			if ((deleted || !item.path("deleted").asBoolean()) && seen++ >= from && data.size() < PAGE)
				data.add(item.deepCopy().without("user"));
		if (seen > from + PAGE)
			out.put("next_cursor", "" + (from + PAGE));
		return out;
	}

	private JsonNode listAccounts(StandInApi.Call call)
	{
		long user = api.userOf(call);
		List<ObjectNode> mine = new ArrayList<ObjectNode>();
		for (ObjectNode a : accounts.values())
			if (a.get("user").asLong() == user)
				mine.add(a);
		return page(call, mine);
	}

	/** A collection (path of odd length: "campaigns", "custom_audiences/x/permissions"), or one entity ("campaigns/x"). */
	private JsonNode read(StandInApi.Call call)
	{
		String account = account(call, call.match.group(1)), path = call.match.group(2);
		List<String> parts = Arrays.asList(path.split("/"));
		if (parts.size() % 2 == 1) {
			List<ObjectNode> items = new ArrayList<ObjectNode>(collection(account, path));
			String ids = call.params.get(parts.get(parts.size() - 1).replaceAll("s$", "") + "_ids");
			if (ids != null)
				items.removeIf(e -> !Arrays.asList(ids.split(",")).contains(e.get("id").asText()));
			return page(call, items);
		}
		ObjectNode out = api.json.createObjectNode();
		out.set("data", find(account, String.join("/", parts.subList(0, parts.size() - 1)), parts.get(parts.size() - 1)));
		return out;
	}

	/** For each id in campaign_ids or funding_instrument_ids: the distinct users its campaigns' impressions reached, and impressions per user. */
	private JsonNode reach(StandInApi.Call call)
	{
		String account = account(call, call.match.group(1)), kind = call.match.group(2);
		ObjectNode out = api.json.createObjectNode();
		ArrayNode data = out.putArray("data");
		for (String id : call.param(kind.replaceAll("s$", "") + "_ids", "").split(",")) {
			List<Long> users = new ArrayList<Long>();
			for (ObjectNode c : collection(account, "campaigns"))
				if (id.equals(kind.equals("campaigns") ? c.get("id").asText() : c.path("funding_instrument_id").asText()))
					impressions.path(account).path(c.get("id").asText()).forEach(u -> users.add(u.asLong()));
			long reach = users.stream().distinct().count();
			if (reach == 0)
				throw new StandInApi.ApiError(404, 404, "The entity " + id + " was not found.");
			data.addObject().put("id", id).put("total_audience_reach", reach).put("average_frequency", Math.round(100.0 * users.size() / reach) / 100.0);
		}
		return out;
	}

	/** For each id of entity_ids, each seeded metric summed into the intervals (HOUR, DAY, or one for TOTAL) from start_time to end_time. */
	private JsonNode stats(StandInApi.Call call)
	{
		String account = account(call, call.match.group(1));
		for (String name : new String[] { "entity", "entity_ids", "start_time", "end_time", "granularity", "metric_groups" })
			if (call.param(name, null) == null)
				throw new StandInApi.ApiError(400, 400, "The parameter " + name + " is required.");
		Instant start, end;
		try {
			start = Instant.parse(call.params.get("start_time"));
			end = Instant.parse(call.params.get("end_time"));
		} catch (DateTimeParseException e) {
			throw new StandInApi.ApiError(400, 400, "start_time and end_time are ISO 8601 times.");
		}
		long window = Duration.between(start, end).getSeconds(), step = Map.of("HOUR", 3600L, "DAY", 86400L, "TOTAL", window).getOrDefault(call.params.get("granularity"), 0L);
		if (step <= 0)
			throw new StandInApi.ApiError(400, 400, "The granularity is HOUR, DAY or TOTAL, over a window that ends after it starts.");
		int length = (int) ((window + step - 1) / step);
		ObjectNode out = api.json.createObjectNode();
		ArrayNode data = out.putArray("data");
		for (String id : call.params.get("entity_ids").split(",")) {
			if (activity.path(account).path(id).size() == 0)
				throw new StandInApi.ApiError(404, 404, "The entity " + id + " was not found.");
			Map<String, long[]> sums = new LinkedHashMap<String, long[]>();
			for (JsonNode hour : activity.path(account).path(id)) {
				long at = Duration.between(start, Instant.parse(hour.get("at").asText())).getSeconds();
				hour.fields().forEachRemaining(m -> {
					long[] sum = sums.computeIfAbsent(m.getKey(), k -> new long[length]);
					if (at >= 0 && at < window)
						sum[(int) (at / step)] += m.getValue().asLong();
				});
			}
			sums.remove("at");
			ObjectNode metrics = data.addObject().put("id", id).putArray("id_data").addObject().putNull("segment").putObject("metrics");
			sums.forEach((name, sum) -> Arrays.stream(sum).forEach(metrics.putArray(name)::add));
		}
		out.put("time_series_length", length);
		ObjectNode echo = out.putObject("request").putObject("params");
		call.params.forEach(echo::put);
		echo.put("start_time", start.toString()).put("end_time", end.toString());
		return out;
	}

	/** Update or Delete operations on the users of an audience; all are checked before any is applied. */
	private JsonNode audienceUsers(StandInApi.Call call)
	{
		String account = account(call, call.match.group(1)), audience = find(account, "custom_audiences", call.match.group(2)).get("id").asText();
		JsonNode ops = body(call);
		Set<String> users = members.computeIfAbsent(account + "/" + audience, k -> new HashSet<String>());
		List<Runnable> changes = new ArrayList<Runnable>();
		for (JsonNode op : ops)
			for (JsonNode user : op.at("/params/users")) {
				List<String> ids = new ArrayList<String>();
				user.fields().forEachRemaining(f -> f.getValue().forEach(v -> ids.add(f.getKey() + " " + v.asText())));
				if (!op.path("operation_type").asText().matches("Update|Delete") || ids.isEmpty()
					|| ids.stream().anyMatch(id -> !id.startsWith("partner_user_id ") && !id.matches("\\w+ [0-9a-f]{64}")))
					throw new StandInApi.ApiError(400, 400, "Each operation updates or deletes users by identifiers, all but partner_user_id SHA-256 hashes.");
				changes.add(op.get("operation_type").asText().equals("Update") ? () -> users.addAll(ids) : () -> users.removeAll(ids));
			}
		changes.forEach(Runnable::run);
		ObjectNode out = api.json.createObjectNode();
		out.putObject("data").put("success_count", changes.size()).put("total_count", changes.size());
		return out;
	}

	private JsonNode body(StandInApi.Call call)
	{
		try {
			JsonNode items = api.json.readTree(call.body);
			if (items.isArray())
				return items;
		} catch (Exception e) {
			// not JSON
		}
		throw new StandInApi.ApiError(400, 400, "The body is not a JSON array.");
	}

	private ObjectNode find(String account, String collection, String id)
	{
		for (ObjectNode e : collection(account, collection))
			if (e.get("id").asText().equals(id))
				return e;
		throw new StandInApi.ApiError(404, 404, "The entity " + id + " was not found.");
	}

	/** A new entity of the fields given (names in lower case); a nested collection needs its parent entity. */
	private ObjectNode add(String account, String path, Map<String, String> fields)
	{
		String[] parts = path.split("/");
		if (parts.length % 2 == 0 || fields.isEmpty())
			throw new StandInApi.ApiError(400, 400, "A new entity needs a collection and its fields.");
		if (parts.length > 1)
			find(account, String.join("/", Arrays.copyOf(parts, parts.length - 2)), parts[parts.length - 2]);
		ObjectNode e = api.json.createObjectNode().put("id", Long.toString(nextId++, 36));
		fields.forEach((k, v) -> e.put(k.toLowerCase(), v));
		e.put("account_id", account).put("deleted", false).put("created_at", Instant.now().toString());
		collection(account, path).add(e);
		return e;
	}

	private JsonNode create(StandInApi.Call call)
	{
		ObjectNode out = api.json.createObjectNode();
		out.set("data", add(account(call, call.match.group(1)), call.match.group(2), call.params));
		return out;
	}

	/** A JSON array of {"operation_type": "Create", "params": {...}}, at most 40; all are checked before any is made. */
	private JsonNode batch(StandInApi.Call call)
	{
		String account = account(call, call.match.group(1));
		JsonNode items = body(call);
		if (items.size() == 0 || items.size() > 40)
			throw new StandInApi.ApiError(400, 400, "A batch holds 1 to 40 operations.");
		for (JsonNode item : items)
			if (!item.path("operation_type").asText().equals("Create") || !item.path("params").isObject())
				throw new StandInApi.ApiError(400, 400, "Only Create operations with params are supported.");
		ObjectNode out = api.json.createObjectNode();
		ArrayNode data = out.putArray("data");
		for (JsonNode item : items) {
			Map<String, String> fields = new LinkedHashMap<String, String>();
			item.get("params").fields().forEachRemaining(f -> fields.put(f.getKey(), f.getValue().asText()));
			data.add(add(account, call.match.group(2), fields));
		}
		return out;
	}
}
