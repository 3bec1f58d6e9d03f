package SyneLia;

public class RequestHolder
{
	private final RequestBase request;

	RequestHolder(RequestBase request)
	{
		this.request = request;
	}

	public RequestBase getRequest()
	{
		return request;
	}

	/** The exchange seen from the response side. */
	public RequestBase getResponse()
	{
		return request;
	}
}
