/*
 * Fetches one page of direct-message events: execute keeps the request and runs a single
 * OAuth-signed GET whose query parameters come from the task inputs, and the events path of the
 * response is parsed into results.
 */
package SyneLia;

import java.util.ArrayList;
import java.util.Hashtable;

public class TwitterDirectMessageListRequest extends ApiTask implements Task, PagedTask
{

    @Override
    public void execute(TaskRequest request)
            throws TaskException
    {
        this.request = request;
        try
        {
            fetchDirectMessageEvents(this.request.getSession());
            return;
        }
        catch(Exception e)
        {
            // Any failure, including a TaskException, is rethrown as an ApiException carrying only
            // the error message.
            throw new ApiException(StringUtils.getErrorMessage(e));
        }
    }

    private void fetchDirectMessageEvents(HttpSession session)
        throws TaskException
    {
        prepare();
        String baseUrl = "https://api.twitter.com/1.1/direct_messages/events/list.json";
        Hashtable params = new Hashtable();
        // min_id is sent as since_id; a nextpagetoken becomes cursor and takes priority, so max_id
        // is sent only when no token is given.
        if(!StringUtils.isNullOrEmpty(getInput("min_id")))
            params.put("since_id", getInput("min_id"));
        if(!StringUtils.isNullOrEmpty(getInput("nextpagetoken")))
            params.put("cursor", getInput("nextpagetoken"));
        else
        if(!StringUtils.isNullOrEmpty(getInput("max_id")))
            params.put("max_id", getInput("max_id"));
        if(!StringUtils.isNullOrEmpty(getInput("include_entities")))
            params.put("include_entities", getInput("include_entities"));
        // The page size is fixed at 50 events per call.
        params.put("count", "50");
        OAuthRequest oauthReq = new OAuthRequest(session, OperatorUtil.getAuthSettings(request));
        ParamsBuilder paramsBuilder = new ParamsBuilder(oauthReq);
        parseResponse(sendRequest(paramsBuilder, oauthReq, session, "GET", baseUrl, params, null), "/json/events", paramsBuilder.getContentType(), this);
    }

    @Override
    public String getName()
    {
        return "";
    }

    @Override
    public void advancePage(TaskRequest request)
        throws TaskException
    {
        request.commit();
    }

    @Override
    public void onResults(ArrayList<HttpSession> list)
    {
    }
}
