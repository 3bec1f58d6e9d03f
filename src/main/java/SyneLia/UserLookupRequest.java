package SyneLia;

/** The users of comma lists of user_id and screen_name, up to 100. */
public class UserLookupRequest extends ApiTask implements Task
{
	@Override
	public void execute(TaskRequest request) throws TaskException
	{
		this.request = request;
		try {
			prepare();
			call("GET", "https://api.twitter.com/1.1/users/lookup.json", inputs("user_id", "screen_name", "include_entities"), null, "/json", null);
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
