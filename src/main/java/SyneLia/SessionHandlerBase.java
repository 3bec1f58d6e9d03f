package SyneLia;

/**
 * Hands what the handler made from its context to requests and callbacks: the subclass builds it in
 * handleObject when the handler is made, and answers each request or callback passed in.
 */
public abstract class SessionHandlerBase
{
	private final Object context;

	protected SessionHandlerBase(Object context)
	{
		this.context = context;
		handleObject(context);
	}

	public Object request(SessionRequest request) throws Exception
	{
		return handleRequestObject(request, context);
	}

	public Object callback(SessionCallback callback) throws Exception
	{
		return handleCallbackObject(callback, context);
	}

	protected abstract void handleObject(Object context);

	protected abstract Object handleCallbackObject(SessionCallback callback, Object context) throws Exception;

	protected abstract Object handleRequestObject(SessionRequest request, Object context) throws Exception;
}
