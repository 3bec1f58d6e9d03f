/*
 * Fetches the lists of a user with a signed GET request and parses the JSON reply into the task's
 * output. execute stores the request in the inherited field, which fetchLists and the input
 * helpers then read. Any failure, including the missing-user check, reaches the caller as an
 * ApiException carrying only the message.
 */
package SyneLia;

import java.util.Hashtable;

/**
 * The List All action lists the Twitter lists of a specified user.
 */
public class ListAllOperation extends ApiTask implements Task
{
	@Override
	public void execute(TaskRequest request) throws TaskException
	{
		this.request = request;
		try{
			fetchLists(this.request.getSession());
		}catch (Exception e){
			// Every exception is rewrapped here, including the TaskException raised for a missing
			// user, so callers only ever see ApiException.
			throw new ApiException(StringUtils.getErrorMessage(e));
		}
	}


	private void fetchLists(HttpSession session) throws TaskException
	{
		prepare();
		String url = "https://api.twitter.com/1.1/lists/list.json";
		// Without a user token, the user has to be named explicitly.
		if(StringUtils.isNullOrEmpty(getInput("subscriber_screen_name")) &&
				StringUtils.isNullOrEmpty(getInput("subscriber_id")) &&
				(StringUtils.isNullOrEmpty(request.getProperty("token")) ||
						StringUtils.isNullOrEmpty(request.getProperty("secret_key"))))
		{
			throw ErrorMessages.createError("List All",
					"Either a screen name or user Id must be specified to call this operation with app-only authentication.",
					new Object[0]);
		}

		Hashtable hashtable = new Hashtable();

		// When both inputs are set, both identifiers are sent. When a user token is present and no
		// input names a user, neither is sent.
		if (!StringUtils.isNullOrEmpty(getInput("subscriber_id")))
			hashtable.put("user_id", getInput("subscriber_id"));

		if (!StringUtils.isNullOrEmpty(getInput("subscriber_screen_name")))
			hashtable.put("screen_name", getInput("subscriber_screen_name"));


		OAuthRequest oauthreq = new OAuthRequest(session,OperatorUtil.getAuthSettings(request));
		ParamsBuilder paramsBuilder = new ParamsBuilder(oauthreq);

		// Arguments are evaluated left to right, so the content type is read from the params
		// builder only after the request has been sent.
		parseResponse(sendRequest(paramsBuilder, oauthreq, session, "GET", url, hashtable, null),"/json", paramsBuilder.getContentType());

	}


	@Override
	public String getName()
	{
		return "";
	}
}
