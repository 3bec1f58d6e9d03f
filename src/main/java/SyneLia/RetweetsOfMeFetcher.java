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
			throw new ApiException(Util.getErrorMessage(e));
		}
	}

	private void fetchRetweets(HttpSession ses) throws TaskException {
		initialize();

		String trim_user = Util.valueOrDefault(request.getProperty("trim_user"), "false");

		// final URL
		String url = "https://api.twitter.com/1.1/statuses/retweets_of_me.json";

		// parameters to be encoded
		Hashtable<String, String> params = new Hashtable<String, String>();
		if (!Util.isEmpty(getParameter("min_id"))) {
			params.put("since_id", getParameter("min_id"));
		}
		if (!Util.isEmpty(getParameter("nextpagetoken"))) {
			params.put("max_id", getParameter("nextpagetoken"));
		} else if (!Util.isEmpty(getParameter("max_id"))) {
			params.put("max_id", getParameter("max_id"));
		}

		String include_entities = getParameter("include_entities");
		if (include_entities.equals("true")) {
			params.put("include_entities", include_entities);
		}
		params.put("trim_user", trim_user);
		params.put("tweet_mode", "extended"); // always load extended mode
		params.put("count", "100");

		OAuthRequest rs = new OAuthRequest(ses, Credentials.fromRequest(request));
		// API request builder
		ParamsBuilder item = new ParamsBuilder(rs);
		// send the request and hand the response on as JSON
		processResponse(sendRequest(item, rs, ses, "GET", url, params, null), "/json", item.getContext());
	}

	@Override
	public String getPath() {
		return "";
	}

	@Override
	public void advancePage(TaskRequest fin) throws TaskException {
		// next page starts just below the last returned id
		fin.getState().set("nextpage", "" + (Util.parseLong(fin.getState().get("id"), 0L) - 1L));
		fin.requeue();
	}

	@Override
	public void onResults(ArrayList<HttpSession> callback) {
	}
}
