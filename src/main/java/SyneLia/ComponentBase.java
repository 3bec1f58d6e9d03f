package SyneLia;

import java.util.Map;
import java.util.TreeMap;

/**
 * The shape every component shares: the callbacks and owner it was made with, the flag raised
 * while its defaults are applied, and its settings by name, read and written as
 * config("Name=Value") / config("Name").
 */
public class ComponentBase<E>
{
	public static final byte[] EMPTY_BYTES = CryptoConfig.EMPTY;

	/** Raised by the owner while it applies the defaults; no change events are fired then. */
	public boolean configuring = false;

	protected final E events;
	protected final Object owner;
	private final Map<String, Object> settings = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

	public ComponentBase(Object owner)
	{
		this(null, owner);
	}

	public ComponentBase(E events, Object owner)
	{
		this.events = events;
		this.owner = owner;
	}

	protected void set(String name, Object value)
	{
		settings.put(name, value);
		if (!configuring)
			changed(name, getValue(name));
	}

	protected Object get(String name)
	{
		return settings.get(name);
	}

	protected String text(String name)
	{
		Object value = settings.get(name);
		return value == null ? "" : value.toString();
	}

	/** Called when a setting changes outside configuring; components pass it to their callbacks. */
	protected void changed(String name, String value)
	{
	}

	public String getValue(String name)
	{
		if (!settings.containsKey(name))
			throw new SenderException("Unknown setting \"" + name + "\".");
		Object value = settings.get(name);
		return value instanceof byte[] ? TextUtils.decodeLatin1((byte[]) value) : String.valueOf(value);
	}

	public String config(String setting)
	{
		return configure(new NameValuePair(setting));
	}

	/** Answers a query with the value; a setting keeps the type of the value it replaces. */
	protected String configure(NameValuePair setting)
	{
		String name = setting.getName();
		if (setting.isNoValue())
			return getValue(name);
		Object old = settings.get(name);
		if (old instanceof Boolean)
			set(name, setting.asBoolean());
		else if (old instanceof Integer)
			set(name, setting.asInt());
		else if (old instanceof byte[])
			set(name, TextUtils.encodeLatin1(setting.getValue()));
		else
			set(name, setting.getValue());
		return "";
	}

	/** An owner that is a map of settings (name to value) is applied over the current settings, text as it is. */
	protected void applyOwnerSettings()
	{
		if (owner instanceof Map)
			for (Map.Entry<?, ?> e : ((Map<?, ?>) owner).entrySet())
			{
				String name = String.valueOf(e.getKey());
				Object old = get(name);
				if (old == null || old instanceof String)
					set(name, String.valueOf(e.getValue()));
				else if (old.getClass().isInstance(e.getValue()))
					set(name, e.getValue());
				else
					configure(new NameValuePair(name + "=" + e.getValue()));
			}
	}
}
