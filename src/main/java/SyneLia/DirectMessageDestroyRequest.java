package SyneLia;

/** Deletes a direct message event by id; the service answers with no content. */
public class DirectMessageDestroyRequest extends ApiTask implements Task
{
	@Override
	public void execute(TaskRequest request) throws TaskException
	{
		this.request = request;
		try {
			prepare();
			checkRequired("id");
			call("DELETE", "https://api.twitter.com/1.1/direct_messages/events/destroy.json", inputs("id"), null, "/json", null);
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
