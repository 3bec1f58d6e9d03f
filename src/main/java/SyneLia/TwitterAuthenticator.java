/*
 * Runs Twitter OAuth authorization for a task request and stores the access token and secret on
 * it. A client id and secret are required. When use_app_only_authentication is true, an OAuth 2.0
 * client_credentials grant is made. Otherwise AuthMode chooses between a flow with a callback URL
 * (APP) and a supplied authtoken (WEB). Errors from the APP flow are turned into TaskExceptions
 * built from the response body.
 */
package SyneLia;

import java.util.Hashtable;

public class TwitterAuthenticator implements Task 
{
	@Override
	public String getName() 
	{
		return "";
	}
	
	@Override
	public void execute(TaskRequest request) throws TaskException 
	{
		OAuthSession authenticationSession = new OAuthSession(request); 
		
		if (StringUtils.isNullOrEmpty(request.getProperty("oauth_client_id")) || StringUtils.isNullOrEmpty(request.getProperty("oauth_client_secret"))) 
		{
			throw ErrorMessages.createError("Auth", "The OAuthClientId and OAuthClientSecret connection properties must be specified.");
		}
		
		// The value defaults to "Web" and is upper-cased, so "web" and "App" are both accepted.
		String authMode = StringUtils.valueOrDefault(request.getProperty("authmode"), "Web").toUpperCase();
		
		// This check runs before app-only authentication is considered, so an invalid AuthMode
		// fails on that path too.
		if (!authMode.equals("APP") && !authMode.equals("WEB")) 
		{
			throw ErrorMessages.createError("Auth", "Invalid AuthMode. Set AuthMode to 'Web' or 'App'.");
		}
		
		authenticationSession.setSuccessMessage("Twitter Authorization Successful!");
		authenticationSession.setFailureMessage("Twitter Authorization Failed!");
		
		if (!StringUtils.toBoolean(request.getProperty("use_app_only_authentication"), false)) 
		{			
			if (authMode.equals("APP")) 
			{
				if (!StringUtils.isNullOrEmpty(request.getProperty("callbackurl"))) 
				{
					authenticationSession.setCallbackUrl(request.getProperty("callbackurl"));
				} 
				else 
				{
					// Used when no callbackurl property is given.
					authenticationSession.setCallbackUrl("http://localhost:33333/");
				}				
		
				try 
				{
					AuthFlow.authorize(authenticationSession, request, true, 1);
				} 
				catch (TaskException e) 
				{
					// With no response body, the original exception is rethrown unchanged.
					if (StringUtils.isNullOrEmpty(authenticationSession.getResponseBody())) 
					{
						throw e;
					}

					// The error body may be XML, plain text or JSON
					if (authenticationSession.getResponseBody().startsWith("<?xml")) 
					{
						XmlResponseParser xmlParser = new XmlResponseParser(request);
						xmlParser.parse(authenticationSession.getResponseBody(), "/errors");
						// The error code comes from the code attribute of the first /errors
						// result, and the message from its text.
						throw new TaskException(xmlParser.getResults().get(0).get("error@code"), xmlParser.getResults().get(0).get("error"));
					} 
					else if (StringUtils.compareText(authenticationSession.getContentType(), "text/plain", false)) 
					{
						// For a plain-text reply, the content type becomes the error code and the
						// body becomes the message.
						throw new TaskException(authenticationSession.getContentType(), authenticationSession.getResponseBody());
					} 
					else 
					{
						// Any other body is parsed as JSON, taking code and message from the first
						// /json/errors entry.
						JsonResponseParser jsonParser = new JsonResponseParser(request);
						jsonParser.parse(authenticationSession.getResponseBody(), "/json/errors");
						throw new TaskException(jsonParser.getResults().get(0).get("code"), jsonParser.getResults().get(0).get("message"));
					}
				}
			}
			else 
			{
				// WEB mode requires an existing token supplied through authtoken.
				if (StringUtils.isNullOrEmpty(request.getProperty("authtoken"))) throw ErrorMessages.createError("Auth", "Oauth access token/secret must be specified.");
				authenticationSession.setAuthToken(request.getProperty("authtoken"));
                AuthFlow.authorize(authenticationSession, request, true, 0);
			}
		}
		else 
		{
			authenticationSession.setOAuthVersion("2.0"); 
			authenticationSession.setTokenUrl("https://api.twitter.com/oauth2/token");
			// The session's parameter table is read, given grant_type, and set back before
			// authorizing.
			Hashtable params = authenticationSession.getParameters();
			params.put("grant_type", "client_credentials"); 
			authenticationSession.setParameters(params);
			authenticationSession.setClientProfile("client");
			AuthFlow.authorize(authenticationSession, request, true, 0);
		}

		// Only a client_credentials grant passes its access token through StringUtils.decode
		// before storing it.
		if (authenticationSession.getGrantType().equals("client_credentials")) 
		{
			request.setValue("access_token", StringUtils.decode(authenticationSession.getAccessToken()));
		} 
		else 
		{
			request.setValue("access_token", authenticationSession.getAccessToken());
		}

		request.setValue("secret_key", authenticationSession.getTokenSecret());
		// Commits only after both access_token and secret_key have been set.
		request.commit();
	}	
}
