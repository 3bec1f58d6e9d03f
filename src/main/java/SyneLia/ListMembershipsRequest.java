package SyneLia;

import java.util.Hashtable;

/** The lists a user (user_id or screen_name, else the caller) is a member of, a page per cursor. */
public class ListMembershipsRequest extends ApiTask implements Task
{
	@Override
	public void execute(TaskRequest request) throws TaskException
	{
		this.request = request;
		try {
			prepare();
			Hashtable params = inputs("user_id", "screen_name");
			params.put("cursor", StringUtils.valueOrDefault(getInput("nextpagetoken"), "-1"));
			call("GET", "https://api.twitter.com/1.1/lists/memberships.json", params, null, "/json/lists", null);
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
