package SyneLia;

import java.util.Hashtable;

/** The statuses of a user (user_id or screen_name, else the caller); include_retweets=false leaves retweets out. */
public class UserTimelineRequest extends TimelineTask
{
	@Override
	protected String getUrl(Hashtable params) throws FilterException
	{
		params.putAll(inputs("user_id", "screen_name"));
		if (!StringUtils.isEmpty(getInput("include_retweets")))
			params.put("include_rts", getInput("include_retweets"));
		return "https://api.twitter.com/1.1/statuses/user_timeline.json";
	}
}
