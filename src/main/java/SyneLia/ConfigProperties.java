package SyneLia;

import java.util.Set;
import java.util.TreeMap;

/** The properties of a connection string (ConnectionStringParser's grammar), by name ignoring case. */
public class ConfigProperties
{
	private final TreeMap<String, String> values = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

	public ConfigProperties(String text)
	{
		try {
			ConnectionStringParser parser = new ConnectionStringParser(text == null ? "" : text);
			for (ConnectionStringEntry e; (e = parser.next()) != null; )
				if (e.key != null)
					values.put(e.key, e.value);
		} catch (Exception e) {
			throw new IllegalArgumentException(ErrorUtil.getMessage(e), e);
		}
	}

	/** The value, or null if the property is not set. */
	public String get(String key)
	{
		return values.get(key);
	}

	public Set<String> names()
	{
		return values.keySet();
	}
}
