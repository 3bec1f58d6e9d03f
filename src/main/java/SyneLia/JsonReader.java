package SyneLia;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.json.JsonMapper;
import java.util.Map;

/**
 * Reads a JSON document by path: "/json" is the document, "/json/a/b" the member b of member a, and "[i]" the
 * i-th child (from 1) of an object or an array. select makes a node the current one; the getters answer for it.
 */
public class JsonReader
{
	private JsonNode root, current;
	private String currentName;
	private boolean strict, rawStrings = true;

	/** An option "Name=Value". ReturnRawString: values are given as their JSON text (strings quoted); default true. */
	public void setOption(String option)
	{
		String[] kv = option.split("=", 2);
		if (kv[0].trim().equalsIgnoreCase("ReturnRawString"))
			rawStrings = StringUtils.toBoolean(kv.length > 1 ? kv[1] : null, true);
	}

	/** Strict: nothing may follow the document. */
	public void setStrict(boolean strict)
	{
		this.strict = strict;
	}

	public void parse(String text) throws FilterException
	{
		try {
			root = JsonMapper.builder().configure(DeserializationFeature.FAIL_ON_TRAILING_TOKENS, strict).build().readTree(text);
		} catch (Exception e) {
			throw new FilterException("500", "Invalid JSON markup: " + ErrorUtil.getMessage(e), e);
		}
		if (root == null || root.isMissingNode())
			throw new FilterException("500", "Invalid JSON markup: no document.");
		current = root;
		currentName = "json";
	}

	/** Makes the node at path the current one; throws when there is none. */
	public void select(String path) throws FilterException
	{
		String[] steps = path.split("/");
		JsonNode node = steps.length > 1 && steps[1].equals("json") ? root : null;
		String name = "json";
		for (int i = 2; i < steps.length && node != null; i++) {
			String step = steps[i];
			if (!step.startsWith("[") || !step.endsWith("]")) {
				node = node.get(name = step);
				continue;
			}
			int index = StringUtils.toInt(step.substring(1, step.length() - 1), 0) - 1;
			JsonNode parent = node;
			node = parent.isArray() ? parent.get(index) : null;
			if (parent.isObject())
				for (Map.Entry<String, JsonNode> e : parent.properties())
					if (index-- == 0) {
						node = e.getValue();
						name = e.getKey();
					}
		}
		if (node == null)
			throw new FilterException("500", "The JSON document has no node at [" + path + "].");
		current = node;
		currentName = name;
	}

	/** The number of members or elements of the current node. */
	public int getChildCount()
	{
		return current == null ? 0 : current.size();
	}

	/** The name of the current node: its member name, or for an array element the array's name. */
	public String getCurrentName()
	{
		return currentName;
	}

	/** The current node's value; objects and arrays as JSON text. */
	public String getValue()
	{
		return current.isValueNode() && !rawStrings ? current.asText() : current.toString();
	}

	public void reset()
	{
		root = current = null;
		currentName = null;
	}
}
