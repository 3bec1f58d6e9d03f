/*
 * Gets a user with only the user_id, screen_name and include_entities inputs; the /json path makes
 * the reply one row, and failures become an ApiException.
 */
package SyneLia;

/** One user (user_id or screen_name): one row. */
public class UserShowRequest extends ApiTask implements Task
{
	@Override
	public void execute(TaskRequest request) throws TaskException
	{
		this.request = request;
		try {
			prepare();
			call("GET", "https://api.twitter.com/1.1/users/show.json", inputs("user_id", "screen_name", "include_entities"), null, "/json", null);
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
