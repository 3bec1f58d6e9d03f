/*
 * Posts only the user_id, screen_name and follow inputs, lets ApiTask's call turn the /json reply
 * into the row, and rethrows any failure as an ApiException with its message.
 */
package SyneLia;

/** Follows a user (user_id or screen_name): one row, the user. */
public class UserFollowRequest extends ApiTask implements Task
{
	@Override
	public void execute(TaskRequest request) throws TaskException
	{
		this.request = request;
		try {
			prepare();
			call("POST", "https://api.twitter.com/1.1/friendships/create.json", inputs("user_id", "screen_name", "follow"), null, "/json", null);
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
