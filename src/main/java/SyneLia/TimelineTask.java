package SyneLia;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * A timeline of statuses, newest first, 200 a page: min_id and max_id (or the nextpagetoken, which goes first) bound
 * the ids, and each row's nextpage is its id less one. Each timeline gives its URL and adds its own parameters.
 */
public abstract class TimelineTask extends ApiTask implements Task, PagedTask
{
	protected abstract String getUrl(Hashtable params) throws FilterException;

	@Override
	public void execute(TaskRequest request) throws TaskException
	{
		this.request = request;
		try {
			prepare();
			Hashtable params = inputs("trim_user", "include_entities");
			if (!StringUtils.isEmpty(getInput("min_id")))
				params.put("since_id", getInput("min_id"));
			String maxId = StringUtils.coalesce(getInput("nextpagetoken"), getInput("max_id"));
			if (maxId != null)
				params.put("max_id", maxId);
			params.put("count", "200");
			params.put("tweet_mode", "extended");
			call("GET", getUrl(params), params, null, "/json", this);
		} catch (Exception e) {
			throw new ApiException(StringUtils.getErrorMessage(e));
		}
	}

	@Override
	public void advancePage(TaskRequest request) throws TaskException
	{
		request.getCurrentItem().put("nextpage", "" + (StringUtils.parseLong(request.getCurrentItem().get("id"), 0L) - 1L));
		request.commit();
	}

	@Override
	public void onResults(ArrayList<HttpSession> rows)
	{
	}

	@Override
	public String getName()
	{
		return "";
	}
}
