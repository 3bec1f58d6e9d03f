package SyneLia;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Turns a JSON response into rows: path "/json/a/b" selects the member a.b of the document ("/json" is the whole);
 * each element of a selected array, or a selected object, is one row. Nested members are flattened with "_"
 * (user.screen_name is user_screen_name), arrays of plain values are joined with ",", other arrays kept as JSON.
 * The document's cursor (next_cursor_str or next_cursor) is given to each row as nextpage, its "next" as next.
 */
public class JsonResponseParser
{
	private static final ObjectMapper MAPPER = new ObjectMapper();
	private final ArrayList<HttpSession> results = new ArrayList<HttpSession>();

	public JsonResponseParser(TaskRequest request)
	{
	}

	public void parse(String body, String path) throws FilterException
	{
		JsonNode root;
		try {
			root = MAPPER.readTree(body);
		} catch (Exception e) {
			throw new FilterException("500", "Invalid JSON markup: " + ErrorUtil.getMessage(e), e);
		}
		JsonNode node = root.at(path.substring("/json".length()));
		String cursor = root.has("next_cursor_str") ? root.get("next_cursor_str").asText() : root.has("next_cursor") ? root.get("next_cursor").asText() : null;
		Iterable<JsonNode> items = node.isArray() ? node : node.isMissingNode() || node.isNull() ? List.<JsonNode>of() : List.of(node);
		for (JsonNode item : items) {
			HttpSession row = new HttpSession();
			flatten(row, item.isObject() ? "" : path.substring(path.lastIndexOf('/') + 1), item);
			row.put("nextpage", cursor);
			row.put("next", root.path("next").isValueNode() ? root.get("next").asText() : null);
			results.add(row);
		}
	}

	public ArrayList<HttpSession> getResults()
	{
		return results;
	}

	private static void flatten(HttpSession row, String name, JsonNode node)
	{
		if (node.isObject()) {
			for (Iterator<Map.Entry<String, JsonNode>> it = node.fields(); it.hasNext(); ) {
				Map.Entry<String, JsonNode> e = it.next();
				flatten(row, name.isEmpty() ? e.getKey() : name + "_" + e.getKey(), e.getValue());
			}
		} else if (node.isArray()) {
			StringBuilder joined = new StringBuilder();
			for (JsonNode v : node) {
				if (!v.isValueNode()) {
					row.put(name, node.toString());
					return;
				}
				joined.append(joined.length() == 0 ? "" : ",").append(v.asText());
			}
			row.put(name, joined.toString());
		} else if (!node.isNull()) {
			row.put(name, node.asText());
		}
	}
}
