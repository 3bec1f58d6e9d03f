package SyneLia;

import java.util.ArrayList;
import java.util.Hashtable;

public class UserFollowingOperation extends ApiTask implements Task, PagedTask 
{
	private static int MODE_IDS = 0;
	private static int MODE_LOOKUP = 1;
	private int mode = MODE_IDS;
	private String nextPageToken = null;
	private String[] userIds = {""};
	
	@Override
	public void execute(TaskRequest srcRequest) throws FilterException 
	{
		request = srcRequest;
		try
		{
			fetchFriendIds(request.getSession());
		}
		catch(Exception ex) 
		{
			throw new ApiException(StringUtils.getErrorMessage(ex));
		}
	}
	
	private void fetchFriendIds(HttpSession httpSession) throws FilterException 
	{
		prepare();
		String apiUrl = "https://api.twitter.com/1.1/friends/ids.json";
		
		ParamsBuilder pb = null;
		OAuthRequest oAuthRequest;
		
		// Extract parameters from source tag.
		String userId = request.getProperty("User_Id");
		String screenName = getInput("screen_name");
		
		if ((StringUtils.isEmpty(userId)) && (StringUtils.isEmpty(screenName)) &&
		(StringUtils.isEmpty( request.getProperty("token") ) || StringUtils.isEmpty( request.getProperty("secret_key") )))
		{
			throw ErrorMessages.createError(
			"User Following", 
			"Either a screen name or user Id must be specified to call this operation with app-only authentication.", 
			new Object[]{});
		}
		
		Hashtable<String, String> parameterMap = new Hashtable<String, String>();
		
		//Set the max count to 5000
		parameterMap.put("count", "5000");
		
		if(!StringUtils.isEmpty( userId )) parameterMap.put("user_id", userId);
		if(!StringUtils.isEmpty( screenName )) parameterMap.put("screen_name", screenName);
		
		//Check for nextpagetoken cursor
		if(!StringUtils.isEmpty( request.getProperty("nextpagetoken") )) 
			parameterMap.put("cursor", request.getProperty("nextpagetoken"));
		else
			parameterMap.put("cursor", "-1");
		
		mode = MODE_IDS;
		oAuthRequest = new OAuthRequest(httpSession, OperatorUtil.getAuthSettings(request) );
		pb = new ParamsBuilder(oAuthRequest);

		parseResponse(this.sendRequest(pb, oAuthRequest, httpSession, "GET", apiUrl, parameterMap, null), "/json", pb.getContentType(), this);
		lookupUsers(httpSession);
	}

	@Override
	public String getName()
	{ 
		return ""; 
	}
	
	@Override
	public void onResults(ArrayList<HttpSession> httpSessions) {}
	
	@Override
	public void advancePage(TaskRequest taskRequest) throws FilterException 
	{
		
		if(mode == MODE_IDS) 
		{ 
			if(!StringUtils.isEmpty( taskRequest.getCurrentItem().get("ids")) )
			{
				userIds = StringUtils.split(taskRequest.getCurrentItem().get("ids"), ",");
			}
			nextPageToken = taskRequest.getCurrentItem().get("nextpage");
		}
		else if (mode == MODE_LOOKUP) 
		{
			taskRequest.setValue("nextpage", nextPageToken);
			taskRequest.setValue("user_id", taskRequest.getCurrentItem().get("id"));
			taskRequest.commit();
		}
		return;
	}

		//Lookup to see if details must all be returned.
	private void lookupUsers(HttpSession httpSession) throws FilterException {

		int userCount = userIds.length;	

		if(StringUtils.isEqual(nextPageToken, "0")) 
			nextPageToken = "";
					
		//Decide whether to look up the full user details.
		boolean useUserLookup = StringUtils.toBoolean(StringUtils.orDefault(getInput("lookupusers"), request.getProperty("lookupusers")) , false);
				
		//Determine the number of users to look up.  Each lookup request takes at most 100 ids.
		int totalToLookup = 100; //Defaults to 100 if nothing set.
		if(useUserLookup && !StringUtils.isEmpty( getInput("maxuserlookup") ))
		{
			try 
			{
				int resultsReturned = StringUtils.toInt( request.getProperty("resultsreturned"), 0 );
				totalToLookup = Integer.parseInt( getInput("maxuserlookup") );
				if(totalToLookup < 1) 
				{
					//Max of request size (5000) items.
					totalToLookup = 5000;
				}
				//Check to see if there are already more results than we are trying to use.
				else if (resultsReturned >= totalToLookup ) 
				{
					useUserLookup = false;
				}
			}
			//Catch errors, just do 100 user lookups.
			catch (Exception ex) 
			{
				totalToLookup = 100;
			}
		}

		//Determine the number of batches for the lookup.
		int totalBatches = ((totalToLookup- 1) / 100) + 1;
		String[] lookupUserIds = new String[totalBatches];		
		
		//List of ids not used in lookup.
		String[] remainingUserIds = new String[userCount];
		
		//Setup the user ids for the batch requests
		for(int i = 1; i <= userCount; i++) 
		{
			if(useUserLookup && (i <= totalToLookup)) 
			{
				//Determine the current index location, this is to be based on 0 for the array.
				int batchIndex = (i-1) / 100;
				
				//Check to see if this is the first id to be added.
				if(StringUtils.isEmpty( lookupUserIds[batchIndex] )) 
					lookupUserIds[batchIndex] = userIds[ (i-1)];
				else 
					lookupUserIds[batchIndex] = lookupUserIds[batchIndex] + "," + userIds[ (i-1)];
			}
			else 
			{
				remainingUserIds[ (i-1)] = userIds[ (i-1)];
			}
		}
		
		String apiUrl = "https://api.twitter.com/1.1/users/lookup.json";
		
		for(int i = 0; i < lookupUserIds.length; i++) 
		{
			if(!StringUtils.isEmpty( lookupUserIds[i] )) 
			{
				ParamsBuilder pb = null;
				OAuthRequest oAuthRequest;
				Hashtable<String, String> paramMap = new Hashtable<String, String>();
				paramMap.put("user_id", lookupUserIds[i]);
				mode = MODE_LOOKUP;
				oAuthRequest = new OAuthRequest(httpSession, OperatorUtil.getAuthSettings(request) );
				pb = new ParamsBuilder(oAuthRequest);
				
				this.parseResponse(this.sendRequest(pb, oAuthRequest, httpSession, "GET", apiUrl, paramMap, null ), "/json", pb.getContentType(), this);
			}
		}		
		
		for(int i = 0; i < remainingUserIds.length; i++) 
		{
			if (!StringUtils.isEmpty( remainingUserIds[i] )) 
			{
				request.setValue("nextpage", nextPageToken);
				request.setValue("id", remainingUserIds[i]);
				request.setValue("user_id", remainingUserIds[i]);
				request.commit();
			}
		}
	}	
}
