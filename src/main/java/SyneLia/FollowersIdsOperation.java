/*
 * Pages through a user's follower ids from the Twitter followers/ids endpoint, 5000 per request.
 * It can then resolve up to a chosen number of those ids in batches of 100 through users/lookup,
 * and it commits any remaining ids as bare rows. parseResponse calls back into advancePage for
 * each parsed item. The shared mode field decides what advancePage does: in followers mode it
 * captures the id list and next cursor into fields, and in lookup mode it commits one row per
 * user. mode must be set before each parseResponse call.
 */
package SyneLia;

import java.util.ArrayList;
import java.util.Hashtable;

public class FollowersIdsOperation extends ApiTask implements Task, PagedTask {
	
	/**
	 * Defaults to one empty id. A response without ids therefore yields one empty entry, which the
	 * isEmpty checks in lookupUsers skip.
	 */
	private String[] ids = new String[] { "" };
	private static int MODE_FOLLOWERS = 0;
	private static int MODE_LOOKUP = 1;
	private int mode = MODE_FOLLOWERS;
	private String nextPage = null;
	
	@Override
	public void execute(TaskRequest request) throws TaskException {
		this.request = request;

		// Any failure is rethrown as ApiException carrying the formatted message.
		try  {
			fetchFollowers(this.request.getSession());
		} catch (Exception e) {
			throw new ApiException(StringUtils.errorMessage(e));
		}
	}
	
	private void fetchFollowers(HttpSession session) throws TaskException {
		prepare();
		
		String url = "https://api.twitter.com/1.1/followers/ids.json";
		// Fails only when both user_id and screen_name are empty and either token or secret_key is
		// missing. When both token and secret_key are present, the user may be omitted.
		if (StringUtils.isEmpty(this.request.getProperty("user_id")) && StringUtils.isEmpty(this.request.getProperty("screen_name")) && (StringUtils.isEmpty(this.request.getProperty("token")) || StringUtils.isEmpty(this.request.getProperty("secret_key")))) {
			throw ErrorMessages.createError("User Followers", "Either a screen name or user Id must be specified to call this operation with app-only authentication.", new Object[0]);
		}
		
		Hashtable params = new Hashtable();
		params.put("count", "5000");
		if (!StringUtils.isEmpty(this.request.getProperty("user_id"))) {
			params.put("user_id", this.request.getProperty("user_id"));
		}
		if (!StringUtils.isEmpty(this.request.getProperty("screen_name"))) {
			params.put("screen_name", this.request.getProperty("screen_name"));
		}
		// The caller's nextpagetoken becomes the cursor. Without one, "-1" asks for the first
		// page.
		if (!StringUtils.isEmpty(this.getInput("nextpagetoken"))) {
			params.put("cursor", this.getInput("nextpagetoken"));
		} else {
			params.put("cursor", "-1");
		}
		
		
		mode = MODE_FOLLOWERS;
		OAuthRequest oauthRequest = new OAuthRequest(session, OperatorUtil.getAuthSettings(this.request));
		ParamsBuilder paramsBuilder = new ParamsBuilder(oauthRequest);
		parseResponse(sendRequest(paramsBuilder, oauthRequest, session, "GET", url, params, null), "/json", paramsBuilder.getContentType(), this);
		
		// lookup users
		lookupUsers(session);
	}
	
	@Override
	public void advancePage(TaskRequest request) throws TaskException {
		if (mode == MODE_FOLLOWERS) {
			// An empty ids value leaves the previous list in place.
			if (!StringUtils.isEmpty(request.getCurrentItem().get("ids"))) {
				ids = StringUtils.split(request.getCurrentItem().get("ids"), ",");
			}
			
			nextPage = request.getCurrentItem().get("nextpage");
		} else if (mode == MODE_LOOKUP) {
			// Each user parsed from a lookup response becomes a committed row carrying the saved
			// cursor, with its id as user_id.
			request.setValue("nextpage", nextPage);
			request.setValue("user_id", request.getCurrentItem().get("id"));
			request.commit();
		}
	}
	
	@Override
	public String getName() {
		return "";
	}
	
	@Override
	public void onResults(ArrayList<HttpSession> currentHeaders) {
		
	}
	
	private void lookupUsers(HttpSession session) throws TaskException {
		int lookupMax = 100;
		int i;
		int totalIds = this.ids.length;
		int chunkIndex;
		// A cursor of "0" is turned into an empty next page.
		if (StringUtils.isEqual(nextPage, "0")) {
			nextPage = "";
		}

		// Get the maximium number of user records to return
		boolean lookupusers = StringUtils.toBoolean(StringUtils.coalesce(this.getInput("lookupusers"), this.request.getProperty("lookupusers")), false);
		int max = 100;
		if (lookupusers) {
			try {
				// maxuserlookup defaults to 100. A value of -1 is kept as is, other values below 1
				// become 5000, and lookups stop once resultsreturned has already reached max. A
				// parse failure resets max to 100.
				max = StringUtils.toInt(this.getInput("maxuserlookup"), max);

				if (max != -1) {
					int returned = StringUtils.toInt(this.request.getProperty("resultsreturned"), 0);

					if (max < 1) {
						max = 5000;
					} else if (returned >= max) {
						lookupusers = false;
					}
				}
			} catch (Exception e) {
				max = 100;
			}
		}

		// Gives one slot per 100 ids looked up. For max 250: (249/100)+1 = 3 chunks. For max -1:
		// (-2/100)+1 = 1 chunk, but i <= -1 never holds, so every id goes to nextPageIds.
		String[] chunks = new String[((max - 1) / lookupMax) + 1];
		String[] nextPageIds = new String[totalIds];
		for (i = 1;i <= totalIds;i++) {
			// The first max ids are joined with commas into chunks of 100: ids 1-100 go to chunk 0
			// and ids 101-200 to chunk 1. Every other id keeps its index in nextPageIds.
			if (lookupusers && i <= max) {
				chunkIndex = (i - 1) / lookupMax;
				
				if (StringUtils.isEmpty(chunks[chunkIndex])) {
					chunks[chunkIndex] = ids[i - 1];
				} else {
					chunks[chunkIndex] += "," + ids[i - 1];
				}
			} else {
				nextPageIds[i - 1] = ids[i - 1];
			}
		}

		String url = "https://api.twitter.com/1.1/users/lookup.json";
		for (i = 0;i < chunks.length;i++) {
			if (!StringUtils.isEmpty(chunks[i])) {
				// lookup users
				Hashtable params = new Hashtable();
				params.put("user_id", chunks[i]);
				// One users/lookup call is made per non-empty chunk. Lookup mode makes advancePage
				// commit a row for each returned user.
				mode = MODE_LOOKUP;
				OAuthRequest oauthRequest = new OAuthRequest(session, OperatorUtil.getAuthSettings(this.request));
				ParamsBuilder paramsBuilder = new ParamsBuilder(oauthRequest);
				parseResponse(sendRequest(paramsBuilder, oauthRequest, session, "GET", url, params, null), "/json", paramsBuilder.getContentType(), this);
			}
		}

		// Ids that were not looked up are committed with only id, user_id and the cursor.
		for (i = 0;i < nextPageIds.length;i++) {
			if (!StringUtils.isEmpty(nextPageIds[i])) {
				this.request.setValue("nextpage", nextPage);
				this.request.setValue("id", nextPageIds[i]);
				this.request.setValue("user_id", nextPageIds[i]);
				this.request.commit();
			}
		}
	}
}
