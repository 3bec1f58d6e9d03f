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
            fetchDirectMessageEvents(this.request.getConnectionParams());
            return;
        }
        catch(Exception e)
        {
            throw new ApiException(Util.getErrorMessage(e));
        }
    }

    private void fetchDirectMessageEvents(HttpSession task)
        throws TaskException
    {
        prepareRequest();
        String baseUrl = "https://api.twitter.com/1.1/direct_messages/events/list.json";
        Hashtable params = new Hashtable();
        if(!Util.isNullOrEmpty(getParameter("min_id")))
            params.put("since_id", getParameter("min_id"));
        if(!Util.isNullOrEmpty(getParameter("nextpagetoken")))
            params.put("cursor", getParameter("nextpagetoken"));
        else
        if(!Util.isNullOrEmpty(getParameter("max_id")))
            params.put("max_id", getParameter("max_id"));
        if(!Util.isNullOrEmpty(getParameter("include_entities")))
            params.put("include_entities", getParameter("include_entities"));
        params.put("count", "50");
        OAuthRequest oauthReq = new OAuthRequest(task, Credentials.getOAuthSettings(request));
        ParamsBuilder paramsBuilder = new ParamsBuilder(oauthReq);
        processResponse(sendRequest(paramsBuilder, oauthReq, task, "GET", baseUrl, params, null), "/json/events", paramsBuilder.getSettings(), this);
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
        request.commitRow();
    }

    @Override
    public void onResults(ArrayList<HttpSession> list)
    {
    }
}
