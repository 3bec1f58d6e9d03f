package SyneLia;

import java.util.Hashtable;

/** The statuses of the members of a list (list_id); include_retweets=false leaves retweets out. */
public class ListStatusesRequest extends TimelineTask
{
	@Override
	protected String getUrl(Hashtable params) throws FilterException
	{
		checkRequired("list_id");
		params.put("list_id", getInput("list_id"));
		if (!StringUtils.isEmpty(getInput("include_retweets")))
			params.put("include_rts", getInput("include_retweets"));
		return "https://api.twitter.com/1.1/lists/statuses.json";
	}
}
