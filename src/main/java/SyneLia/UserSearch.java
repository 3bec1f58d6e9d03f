/*
 * Runs one page of a user search per call and keeps the token for the next page. doSearch reads
 * the page token from the input and sends q, page, a page size of 20 and include_entities, then
 * advances the token by one. advancePage later stores that token under "nextpage" on the current
 * item and commits. Once the page number exceeds 50, no request is sent.
 */
package SyneLia;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The UserSearch action searches Twitter users matching the given search terms, one page at a time.
 */
public class UserSearch extends ApiTask implements Task, PagedTask
{

    private String nextPageToken = "1";

    /**
     * Runs the search for the given request.
     */
    @Override
    public void execute(TaskRequest request) throws TaskException
    {
        this.request = request;
        try{
            doSearch(this.request.getSession());
        }catch (Exception e){
            throw new ApiException(StringUtils.getErrorMessage(e));
        }
    }

    private void doSearch(HttpSession session) throws TaskException
    {
		prepare();
		String baseUrl = "https://api.twitter.com/1.1/users/search.json";

		// The initial "1" is overwritten on every run by the input, which may be empty.
		nextPageToken = getInput("nextpagetoken");

		// Defaults to "false" when the property is empty.
		String include_entities = StringUtils.defaultIfEmpty(request.getProperty("include_entities"), "false");

		checkRequired("searchterms");

		int pageNumber = -1;

		Hashtable hashtable = new Hashtable();

		if (!StringUtils.isNullOrEmpty(getInput("searchterms")))
			hashtable.put("q", getInput("searchterms"));

		// The token is read as pageNumber, with -1 as the fallback passed to toInt.
		if (!StringUtils.isNullOrEmpty(nextPageToken))
		{
			hashtable.put("page", nextPageToken);
			pageNumber = StringUtils.toInt(nextPageToken,
					pageNumber);
		}

		hashtable.put("per_page", "" + 20);

		hashtable.put("include_entities", include_entities);

		// For example, token "3" gives pageNumber 3, sends page=3 and sets the next token to "4".
		// Token "51" sends nothing and leaves the token at "51".
		if (pageNumber <= 50) {
			if (StringUtils.isNullOrEmpty(nextPageToken)) {
				// With no token, the first page was requested without a page parameter, so the
				// next page is 2.
				nextPageToken = "" + 2;
			} else {
				nextPageToken = "" + (Integer.parseInt(nextPageToken) + 1);
			}

			OAuthRequest oauthreq = new OAuthRequest(session, OperatorUtil.getAuthSettings(request));
			ParamsBuilder paramsBuilder = new ParamsBuilder(oauthreq);

			parseResponse(
					sendRequest(paramsBuilder, oauthreq, session,
							"GET",
							baseUrl, hashtable, null),
							"/json", paramsBuilder.getContentType(), this);
		}
	}

    //Returns the Name of the Task.
	@Override
	public String getName()
	{
		return "";
	}


    @Override
    public void onResults(ArrayList<HttpSession> arraylist)
    {
    }

    @Override
    public void advancePage(TaskRequest request) throws TaskException
    {
        // Must follow execute, since it publishes the token that execute computed; before any
        // execute the field still holds "1".
        request.getCurrentItem().put("nextpage", nextPageToken);
        request.commit();
    }
}
