package SyneLia;

/** Gives the request's parameters the OAuth properties of its connection. */
public class ConnectionOAuthHelper
{
	private static final String[] NAMES = { "oauth_client_id", "oauth_client_secret", "token", "access_token", "secret_key", "use_app_only_authentication" };

	/** Copies each OAuth property the connection has and params lack into params. */
	public static void populateConnectionParams(TaskRequest request, HttpSession params)
	{
		DriverConnection connection = (DriverConnection) request.getObject("connection");
		for (String name : NAMES)
			if (StringUtils.isEmpty(params.get(name)) && !StringUtils.isEmpty(connection.getProperty(name)))
				params.put(name, connection.getProperty(name));
	}
}
