/*
 * Stores the request, prepares, and requires an id. It then GETs the retweets endpoint with the id
 * in the path; trim_user comes from the inputs.
 */
package SyneLia;

import java.util.Hashtable;

/** The latest retweets of a status (id), up to 100. */
public class RetweetsIdRequest extends ApiTask implements Task
{
	@Override
	public void execute(TaskRequest request) throws TaskException
	{
		this.request = request;
		try {
			prepare();
			checkRequired("id");
			Hashtable params = inputs("trim_user");
			// count and tweet_mode are added on every call, so the caller cannot ask for fewer
			// than 100 or for compact text.
			params.put("count", "100");
			params.put("tweet_mode", "extended");
			call("GET", "https://api.twitter.com/1.1/statuses/retweets/" + getInput("id") + ".json", params, null, "/json", null);
		} catch (Exception e) {
			// Every failure becomes an ApiException that keeps only the message.
			throw new ApiException(StringUtils.getErrorMessage(e));
		}
	}

	@Override
	public String getName()
	{
		return "";
	}
}
