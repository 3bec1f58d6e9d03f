package SyneLia;

/** What goes with one call besides its parameters; after the call it tells the response's content type. */
public class ParamsBuilder
{
	String contentType;

	public ParamsBuilder(OAuthRequest request)
	{
	}

	/** The content type of the response, to pass on to parseResponse. */
	public String getResultPath()
	{
		return contentType;
	}
}
