package SyneLia;

/** The HTTP request that the current thread serves, if the host serves one. */
public class RequestRegistry
{
	private static final ThreadLocal<RequestHolder> CURRENT = new ThreadLocal<RequestHolder>();

	public static RequestHolder current()
	{
		return CURRENT.get();
	}

	/** Called by the host around serving a request; null ends it. */
	public static void bind(RequestRoot request)
	{
		if (request == null)
			CURRENT.remove();
		else
			CURRENT.set(new RequestHolder(new WrappedRequest(request)));
	}
}
