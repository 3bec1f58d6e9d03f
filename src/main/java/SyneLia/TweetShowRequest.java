/*
 * Fetches one tweet by id with an OAuth-signed GET to the statuses/show endpoint and parses the
 * reply under "/json". execute stores the request first because fetchTweet reads this.request. Any
 * exception is rethrown as ApiException.
 */
package SyneLia;

import java.util.Hashtable;

public class TweetShowRequest extends ApiTask implements Task 
{
	@Override
	public String getName() 
	{ 
		return "";
	}
	
	@Override
	public void execute(TaskRequest request) throws TaskException 
	{		
		this.request = request;
		
		try 
		{
			fetchTweet(this.request.getSession());
		}
		catch (Exception e) 
		{
			// This also catches the TaskException from fetchTweet and wraps its message.
			throw new ApiException(StringUtils.errorMessage(e));
		}
	}	
	
	private void fetchTweet(HttpSession session) throws TaskException 
	{
		prepare();		
		// The id input is required before it is read into the URL.
		checkRequired("id");		
		// trim_user and include_entities fall back to "false" when the property is not set.
		String trimUser = StringUtils.valueOrDefault(this.request.getProperty("trim_user"), "false");
		String includeEntities = StringUtils.valueOrDefault(this.request.getProperty("include_entities"), "false");		
		String id = getInput("id");
		// The id is placed directly in the path, so id 20 gives .../statuses/show/20.json.
		String url = "https://api.twitter.com/1.1/statuses/show/" + id + ".json";
		
		Hashtable hashtable = new Hashtable();
		hashtable.put("trim_user", trimUser);
		hashtable.put("include_entities", includeEntities);
		// tweet_mode=extended is sent on every request.
		hashtable.put("tweet_mode", "extended");	
		
		OAuthRequest oauthRequest = new OAuthRequest(session, OperatorUtil.getAuthSettings(this.request));
		
		ParamsBuilder params = new ParamsBuilder(oauthRequest);
		
		parseResponse(sendRequest(params, oauthRequest, session, "GET", url, hashtable, null), "/json", params.getContentType());
	}		
}
