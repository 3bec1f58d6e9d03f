/*
 * Removes a favorite by id. execute stores the request, then sendFavoriteDestroy checks that the
 * id input exists, signs a POST with the request's OAuth settings and parses the JSON reply. Any
 * failure reaches the caller as an ApiException carrying the error's message.
 */
package SyneLia;

import java.util.Hashtable;

public class FavoriteDestroy extends ApiTask implements Task {

	/**
	 * Execute Task
	 */
	@Override
	public void execute(TaskRequest request) throws TaskException
	{
		this.request = request;
		try
		{
			sendFavoriteDestroy(request.getSession());
		}
		catch (Exception e)
		{
			// Wrap any exception in an ApiException
			throw new ApiException(StringUtils.errorMessage(e));
		}
	}

	private void sendFavoriteDestroy(HttpSession session)
			throws TaskException
	{
		Hashtable params = new Hashtable();
		prepare();
		checkRequired("id");
		String url = "https://api.twitter.com/1.1/favorites/destroy.json";

		params.put("id", getInput("id"));

		OAuthRequest oauthRequest = new OAuthRequest(session, OperatorUtil.getAuthSettings(request));
		ParamsBuilder pb = new ParamsBuilder(oauthRequest);

		// must be a POST request
		parseResponse(sendRequest(pb, oauthRequest, session, "POST", url,
				params, null), "/json", pb.getContentType());
	}

	@Override
	public String getName()
	{
		return "";
	}
}
