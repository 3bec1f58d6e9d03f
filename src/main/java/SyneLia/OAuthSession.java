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

	/** The sign-in (AuthFlow): what the callback page says, where it listens, the token to exchange, the OAuth 2 request. */
	String successMessage, failureMessage, callbackUrl, authToken, oauthVersion, tokenUrl, clientProfile;
	java.util.Hashtable parameters = new java.util.Hashtable();
	/** The last sign-in reply that failed, and its content type. */
	String responseBody, contentType;

	public void setSuccessMessage(String message)
	{
		successMessage = message;
	}

	public void setFailureMessage(String message)
	{
		failureMessage = message;
	}

	public void setCallbackUrl(String url)
	{
		callbackUrl = url;
	}

	/** The request token that a sign-in done elsewhere (a web app) gives to exchange. */
	public void setAuthToken(String token)
	{
		authToken = token;
	}

	/** "2.0" signs in with OAuth 2. */
	public void setOAuthVersion(String version)
	{
		oauthVersion = version;
	}

	public void setTokenUrl(String url)
	{
		tokenUrl = url;
	}

	/** "client" sends the client id and secret as Basic credentials; otherwise they go in the form. */
	public void setClientProfile(String profile)
	{
		clientProfile = profile;
	}

	/** The form fields of the OAuth 2 token request. */
	public java.util.Hashtable getParameters()
	{
		return parameters;
	}

	public void setParameters(java.util.Hashtable parameters)
	{
		this.parameters = parameters;
	}

	public String getGrantType()
	{
		return StringUtils.orDefault((String) parameters.get("grant_type"), "");
	}

	public String getResponseBody()
	{
		return responseBody;
	}

	public String getContentType()
	{
		return contentType;
	}

	public String getAccessToken()
	{
		return accessToken;
	}

	public String getTokenSecret()
	{
		return tokenSecret;
	}
}
