/*
 * Wraps a RequestRoot and forwards each call to it. sendError throws UnsupportedOperationException
 * when the root keeps the interface default.
 */
package SyneLia;

/** A request over the host's own. */
public class RequestBase
{
	private final RequestRoot root;

	public RequestBase(RequestRoot root)
	{
		this.root = root;
	}

	public String getMethod()
	{
		return root.getMethod();
	}

	public String getHeader(String name)
	{
		return root.getHeader(name);
	}

	public String getUrl()
	{
		return root.getUrl();
	}

	public void sendError(int status, String message)
	{
		root.sendError(status, message);
	}
}
