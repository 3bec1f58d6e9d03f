/*
 * Fetches the authenticating user's account settings with a signed GET and commits the JSON at
 * /json as rows. Any failure is rethrown as an ApiException.
 */
package SyneLia;

/** The authenticating user's account settings: one row. */
public class AccountSettingsRequest extends ApiTask implements Task
{
	@Override
	public void execute(TaskRequest request) throws TaskException
	{
		this.request = request;
		try {
			prepare();
			call("GET", "https://api.twitter.com/1.1/account/settings.json", inputs(), null, "/json", null);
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
