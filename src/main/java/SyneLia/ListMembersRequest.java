/*
 * Fetches one page of a list's members: execute stores the request, prepares, then calls GET with
 * list_id and include_entities, each element of the response's users array becoming a row.
 */
package SyneLia;

import java.util.Hashtable;

/** The members of a list (list_id), a page per cursor. */
public class ListMembersRequest extends ApiTask implements Task
{
	@Override
	public void execute(TaskRequest request) throws TaskException
	{
		this.request = request;
		try {
			prepare();
			Hashtable params = inputs("list_id", "include_entities");
			// Without a nextpagetoken input the cursor is -1.
			params.put("cursor", StringUtils.valueOrDefault(getInput("nextpagetoken"), "-1"));
			call("GET", "https://api.twitter.com/1.1/lists/members.json", params, null, "/json/users", null);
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
