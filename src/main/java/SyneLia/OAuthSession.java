package SyneLia;

/** The OAuth settings of a request: client id and secret, access token and its secret. */
public class OAuthSession
{
	String clientId, clientSecret, accessToken, tokenSecret;
	/** App-only: the access token is a bearer token (OAuth 2), no user signature. */
	boolean appOnly;

	public OAuthSession(TaskRequest request)
	{
		clientId = request.getProperty("oauth_client_id");
		clientSecret = request.getProperty("oauth_client_secret");
		accessToken = StringUtils.coalesce(request.getProperty("token"), request.getProperty("access_token"));
		tokenSecret = request.getProperty("secret_key");
		appOnly = StringUtils.toBoolean(request.getProperty("use_app_only_authentication"), false) || StringUtils.isEmpty(tokenSecret);
	}
}
