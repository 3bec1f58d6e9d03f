/*
 * Reads one list: after prepare, checkRequired stops the call when list_id is missing, and path
 * /json makes the whole response object a single row.
 */
package SyneLia;

/** One list by list_id: one row. */
public class ListShowRequest extends ApiTask implements Task
{
	@Override
	public void execute(TaskRequest request) throws TaskException
	{
		this.request = request;
		try {
			prepare();
			checkRequired("list_id");
			call("GET", "https://api.twitter.com/1.1/lists/show.json", inputs("list_id"), null, "/json", null);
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
