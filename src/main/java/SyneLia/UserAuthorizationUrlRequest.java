package SyneLia;

/**
 * Gets a request token for the callback URL (callbackurl, with state added to it; "oob" if none): one row with the
 * token, its secret_key and the url where the user lets the app in.
 */
public class UserAuthorizationUrlRequest extends ApiTask implements Task
{
	@Override
	public void execute(TaskRequest request) throws TaskException
	{
		this.request = request;
		try {
			prepare();
			OAuthSession settings = OperatorUtil.getAuthSettings(request);
			String callback = getInput("callbackurl");
			if (!StringUtils.isEmpty(callback) && !StringUtils.isEmpty(getInput("state")))
				callback += (callback.contains("?") ? "&" : "?") + "state=" + OAuthRequest.encode(getInput("state"));
			settings.setCallbackUrl(StringUtils.valueOrDefault(callback, "oob"));
			settings.setFailureMessage("No request token was given.");
			request.setValue("url", AuthFlow.requestToken(settings, request));
			request.setValue("token", settings.getAccessToken());
			request.setValue("secret_key", settings.getTokenSecret());
			request.commit();
		} catch (Exception e) {
			throw new ApiException(StringUtils.getErrorMessage(e));
		}
	}

	@Override
	public String getName()
	{
		return "";
	}
}
