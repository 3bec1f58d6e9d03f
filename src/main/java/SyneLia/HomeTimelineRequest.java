package SyneLia;

import java.util.Hashtable;

/** The statuses of the authenticating user and of the users it follows. */
public class HomeTimelineRequest extends TimelineTask
{
	@Override
	protected String getUrl(Hashtable params)
	{
		return "https://api.twitter.com/1.1/statuses/home_timeline.json";
	}
}
