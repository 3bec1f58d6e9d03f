package SyneLia;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

/** One execution on a connector: its settings, named item partitions, streams and committed rows. */
public class ExecutionContext
{
	public static class Settings
	{
		public String serviceUrl, proxyServer, proxyPort, proxyUser, proxyPassword, proxySsl, proxyAuthScheme,
			proxyAuto, configString, serialNumber, linkId;
		public int sslProtocols;
	}

	public final Settings settings = new Settings();
	public final Vector<HttpSession> rows = new Vector<HttpSession>();
	private final TwitterConnector connector;
	private final HttpSession attributes = new HttpSession();
	private final Hashtable<String, HttpSession> partitions = new Hashtable<String, HttpSession>();
	private final Hashtable<String, Object> streams = new Hashtable<String, Object>();

	public ExecutionContext(TwitterConnector connector, Command cmd, OutputStream data, OutputStream metadata, ExecutionHints hints, int flags)
	{
		this.connector = connector;
	}

	public TwitterConnector getConnector()
	{
		return connector;
	}

	public HttpSession getAttributes()
	{
		return attributes;
	}

	public String getPath()
	{
		return settings.serviceUrl;
	}

	public HttpSession getPartition(String name)
	{
		HttpSession p = partitions.get(name);
		if (p == null)
			partitions.put(name, p = new HttpSession());
		return p;
	}

	public void setInputStream(String name, InputStream in)
	{
		streams.put(name, in);
	}

	public void setOutputStream(String name, OutputStream out)
	{
		streams.put(name, out);
	}

	/** Ends the inputs: the connection's properties fill in the inputs the host did not give. */
	public void finishInputs() throws FilterException
	{
		HttpSession input = getPartition("_input");
		ConfigProperties props = new ConfigProperties(settings.configString);
		for (String name : props.names())
			if (input.get(name) == null)
				input.put(name, props.get(name));
	}

	/**
	 * A named object of the execution: a stream input ("stream:key"), the statement the host runs ("query"), or the
	 * connection ("connection", over the connector's properties unless the host set one).
	 */
	public Object getObject(String name)
	{
		if (name.equals("connection") && !streams.containsKey(name))
			streams.put(name, new DriverConnection(settings.configString));
		return streams.get(name);
	}

	public void setObject(String name, Object value)
	{
		streams.put(name, value);
	}
}
