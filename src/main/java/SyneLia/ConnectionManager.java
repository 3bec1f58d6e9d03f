package SyneLia;

import java.net.http.HttpClient;
import java.util.Hashtable;

/** The HTTP clients of a connector, one per proxy and TLS setting, kept until release. */
public class ConnectionManager
{
	final Hashtable<String, HttpClient> clients = new Hashtable<String, HttpClient>();

	public ConnectionManager(TwitterConnector connector)
	{
	}

	public void release()
	{
		clients.clear();
	}
}
