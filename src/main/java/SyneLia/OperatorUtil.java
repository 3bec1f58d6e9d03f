package SyneLia;

/** Helpers of the API operations. Credentials is the same helper. */
public class OperatorUtil
{
	public static OAuthSession getAuthSettings(TaskRequest request)
	{
		return new OAuthSession(request);
	}
}
