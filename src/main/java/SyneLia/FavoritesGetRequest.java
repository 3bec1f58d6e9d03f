package SyneLia;

import java.util.Hashtable;

/** The statuses a user (user_id or screen_name, else the caller) marked as favourites. */
public class FavoritesGetRequest extends TimelineTask
{
	@Override
	protected String getUrl(Hashtable params) throws FilterException
	{
		params.putAll(inputs("user_id", "screen_name"));
		return "https://api.twitter.com/1.1/favorites/list.json";
	}
}
