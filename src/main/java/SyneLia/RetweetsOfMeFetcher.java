package SyneLia;

import java.util.ArrayList;
import java.util.Hashtable;

/** Returns recent Tweets that have been published by the authenticating user and retweeted by others. */
public class RetweetsOfMeFetcher extends ApiTask implements Task, PagedTask {
	@Override
	public void execute(TaskRequest request) throws TaskException {
		this.request = request;
		try {
			fetchRetweets(this.request.getSession());
			return;
		} catch (Exception e) {
			throw new ApiException(StringUtils.getErrorMessage(e));
		}
	}

	private void fetchRetweets(HttpSession ses) throws TaskException {
		prepare();

		String trim_user = StringUtils.valueOrDefault(request.getProperty("trim_user"), "false");

		// final URL
		String url = "https://api.twitter.com/1.1/statuses/retweets_of_me.json";

		// parameters to be encoded
		Hashtable<String, String> params = new Hashtable<String, String>();
		if (!StringUtils.isEmpty(getInput("min_id"))) {
			params.put("since_id", getInput("min_id"));
		}
		if (!StringUtils.isEmpty(getInput("nextpagetoken"))) {
			params.put("max_id", getInput("nextpagetoken"));
		} else if (!StringUtils.isEmpty(getInput("max_id"))) {
			params.put("max_id", getInput("max_id"));
		}

		String include_entities = getInput("include_entities");
		if ("true".equalsIgnoreCase(include_entities)) {
			params.put("include_entities", include_entities);
		}
		params.put("trim_user", trim_user);
		params.put("tweet_mode", "extended"); // always load extended mode
		params.put("count", "100");

		OAuthRequest oauthRequest = new OAuthRequest(ses, OperatorUtil.getAuthSettings(request));
		// API request builder
		ParamsBuilder paramsBuilder = new ParamsBuilder(oauthRequest);
		// send the request and hand the response on as JSON
		parseResponse(sendRequest(paramsBuilder, oauthRequest, ses, "GET", url, params, null), "/json", paramsBuilder.getContentType(), this);
	}

	@Override
	public String getName() {
		return "";
	}

	@Override
	public void advancePage(TaskRequest request) throws TaskException {
		// next page starts just below the last returned id
		request.getCurrentItem().put("nextpage", "" + (StringUtils.parseLong(request.getCurrentItem().get("id"), 0L) - 1L));
		request.commit();
	}

	@Override
	public void onResults(ArrayList<HttpSession> rows) {
	}
}
