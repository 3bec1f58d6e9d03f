/*
 * Fetches one direct message event by its required id with a GET and takes the rows from the
 * response's /json/event path; any exception from these steps is rethrown as an ApiException
 * carrying its message.
 */
package SyneLia;

/** One direct message event by id: one row. */
public class DirectMessageEventFetcher extends ApiTask implements Task
{
	@Override
	public void execute(TaskRequest request) throws TaskException
	{
		this.request = request;
		try {
			prepare();
			checkRequired("id");
			call("GET", "https://api.twitter.com/1.1/direct_messages/events/show.json", inputs("id"), null, "/json/event", null);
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
