/*
 * Connection settings keyed by ConfigProperty, with one shared instance.
 */
package SyneLia;

import java.util.EnumMap;

/** The settings of the current connection. */
public class ConnectionConfig
{
	/**
	 * Static and reassignable, so every reader of current sees the same settings.
	 */
	public static ConnectionConfig current = new ConnectionConfig();

	private final EnumMap<ConfigProperty, Object> values = new EnumMap<ConfigProperty, Object>(ConfigProperty.class);

	public Object get(ConfigProperty property)
	{
		return values.get(property);
	}

	/**
	 * A property that is unset or set to null gives the default.
	 */
	public String getString(ConfigProperty property, String defaultValue)
	{
		Object value = values.get(property);
		return value == null ? defaultValue : value.toString();
	}

	public void set(ConfigProperty property, Object value)
	{
		values.put(property, value);
	}
}
