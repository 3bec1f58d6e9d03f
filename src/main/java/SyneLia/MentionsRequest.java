package SyneLia;

import java.util.Hashtable;

/** The statuses that mention the authenticating user. */
public class MentionsRequest extends TimelineTask
{
	@Override
	protected String getUrl(Hashtable params)
	{
		return "https://api.twitter.com/1.1/statuses/mentions_timeline.json";
	}
}
