/*
 * Stores the task request, prepares, and requires an id. It then POSTs to the retweet endpoint
 * with the id in the path and trim_user as the only input parameter.
 */
package SyneLia;

/** Retweets a status (id): one row, the new retweet. */
public class RetweetRequest extends ApiTask implements Task
{
	@Override
	public void execute(TaskRequest request) throws TaskException
	{
		this.request = request;
		try {
			prepare();
			checkRequired("id");
			call("POST", "https://api.twitter.com/1.1/statuses/retweet/" + getInput("id") + ".json", inputs("trim_user"), null, "/json", null);
		} catch (Exception e) {
			// Any failure, including a missing id, becomes an ApiException that keeps only the
			// message.
			throw new ApiException(StringUtils.getErrorMessage(e));
		}
	}

	@Override
	public String getName()
	{
		return "";
	}
}
