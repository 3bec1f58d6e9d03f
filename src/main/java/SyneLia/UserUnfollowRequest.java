package SyneLia;

/** Stops following a user (user_id or screen_name): one row, the user. */
public class UserUnfollowRequest extends ApiTask implements Task
{
	@Override
	public void execute(TaskRequest request) throws TaskException
	{
		this.request = request;
		try {
			prepare();
			call("POST", "https://api.twitter.com/1.1/friendships/destroy.json", inputs("user_id", "screen_name"), null, "/json", null);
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
