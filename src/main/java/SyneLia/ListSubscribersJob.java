/*
 * Fetches the subscribers of a list through a signed GET to the Twitter v1.1 lists/subscribers
 * endpoint, reading the users array from the response.
 */
package SyneLia;

import java.util.Hashtable;

public class ListSubscribersJob extends ApiTask implements Task {

	@Override
	public void execute(TaskRequest request) throws TaskException {
		this.request = request;
		// Every failure, a TaskException included, is rethrown as ApiException with its message.
		try {
			fetchSubscribers(this.request.getSession());
		} catch (Exception e) {
			throw new ApiException(StringUtils.errorMessage(e));
		}
	}

	private void fetchSubscribers(HttpSession session) throws TaskException {
		prepare();

		String apiUrl = "https://api.twitter.com/1.1/lists/subscribers.json";
		String listId = getInput("list_id");
		Hashtable<String, String> extraOptions = new Hashtable<String, String>();
		// list_id is sent only when given; without it the request goes out with no list parameter.
		if (!StringUtils.isNullOrEmpty(listId)) {
			extraOptions.put("list_id", listId);
		}

		// A nextpagetoken input becomes the cursor; without one, cursor -1 asks for the first
		// page.
		if (!StringUtils.isNullOrEmpty(getInput("nextpagetoken"))) {
			extraOptions.put("cursor", getInput("nextpagetoken"));
		} else {
			extraOptions.put("cursor", "-1");
		}

		// include_entities is forwarded only when the request property is set.
		if (!StringUtils.isNullOrEmpty(request.getProperty("include_entities"))) {
			extraOptions.put("include_entities", request.getProperty("include_entities"));
		}

		OAuthRequest oauthRequest = new OAuthRequest(session, OperatorUtil.getAuthSettings(this.request));
		ParamsBuilder paramsBuilder = new ParamsBuilder(oauthRequest);
		parseResponse(sendRequest(paramsBuilder, oauthRequest, session, "GET", apiUrl, extraOptions, null), "/json/users", paramsBuilder.getContentType());
	}

	@Override
	public String getName() {
		return "";
	}

}
