package SyneLia;

import java.util.Hashtable;

/** Sends the calls of the tasks. */
public interface RequestHandler
{
	/**
	 * Sends a signed call and gives the response body. GET sends params in the query; POST sends them as a form,
	 * or in the query when a (JSON) body is given. With checkStatus an HTTP error becomes a FilterException.
	 */
	String request(ParamsBuilder builder, OAuthRequest oauth, HttpSession session, String method, String url, Hashtable params,
		TaskRequest task, boolean followRedirects, String body, boolean checkStatus) throws FilterException;
}
