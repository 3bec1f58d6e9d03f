/*
 * Each setter stores its value under a fixed name through ComponentBase.set, so names must match
 * what readers look up. changed turns a reported change into one text event on the sink given at
 * construction.
 */
package SyneLia;

/** Session settings looked up by name; a change made after the defaults is reported to the sink. */
public class SessionSettings extends ComponentBase<SessionEventSink>
{
	public SessionSettings(SessionEventSink events, Object owner)
	{
		super(events, owner);
	}

	public void setEnabled(boolean enabled) { set("Enabled", enabled); }

	public void setHost(String host) { set("Host", host); }

	public void setUser(String user) { set("User", user); }

	public void setPassword(String password) { set("Password", password); }

	public void setDomain(String domain) { set("Domain", domain); }

	public void setPath(String path) { set("Path", path); }

	public void setProxyHost(String host) { set("ProxyHost", host); }

	public void setProxyUser(String user) { set("ProxyUser", user); }

	public void setProxyPassword(String password) { set("ProxyPassword", password); }

	public void setCharset(String charset) { set("Charset", charset); }

	public void setLocale(String locale) { set("Locale", locale); }

	/**
	 * Ports and the timeout in seconds go in as ints, and no range is checked here.
	 */
	public void setPort(int port) { set("Port", port); }

	public void setProxyPort(int port) { set("ProxyPort", port); }

	public void setTimeout(int seconds) { set("Timeout", seconds); }

	public void setKey(byte[] key) { set("Key", key); }

	@Override
	protected void changed(String name, String value)
	{
		// The event code is always 0; a change of Host to h reaches the sink as the text Host=h.
		events.notifyEvent(0, name + "=" + value);
	}
}
