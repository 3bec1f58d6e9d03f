package SyneLia;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class AccountEntityRequest extends ApiTask implements Task, PagedTask {

    private String accountId;

    /**
     * Execute the query: web request plus response processing.
     */
    @Override
    public void process(TaskRequest r) throws FilterException {
        request = r;
        try {
            fetchEntities(request.getSession());
        } catch (Exception e) {
            throw new ApiException(StringUtils.toMessage(e));
        }
    }

    private void fetchEntities(HttpSession s) throws FilterException {
        reset();

        AttributeFilterBuilder afb = new AttributeFilterBuilder();
        accountId = AccountResolver.resolveAccountId(request);
        
        String entityType = request.getParam("EntityType");
        String[] arr = StringUtils.split(entityType, "|");

        String tagQuery;
        String url;
        Hashtable<String, String> params = new Hashtable<String, String>();
        List<OutputColumn> cols;
        Hashtable qp;

        qp = afb.toQueryParameters(filterDefinitions.getDefinitions(), filterExpressions);
        cols = buildParams(qp);
        
        tagQuery = OperatorUtil.buildPath(cols, arr, true, true);
        url = "https://ads-api.twitter.com/" + apiVersion + "/accounts/" + accountId + "/" + tagQuery;

        // Add tagQueries to the end of the current url.
        url += OperatorUtil.buildQuery(cols, true);

        // Add filter parameters to the query string if they were not "glued" to the URL.
        if (!afb.getIdFilterFound() && !entityType.equalsIgnoreCase("active_entities")){
            params.put("with_deleted", request.getParam("includedeleted").toLowerCase());
            if (!StringUtils.isBlank(request.getParam("nextpagetoken"))) {
                params.put("cursor", request.getParam("nextpagetoken"));
            }
        }

        OAuthRequest oauthReq = new OAuthRequest(s, OperatorUtil.buildCredentials(request));
        ParamsBuilder pb = new ParamsBuilder(oauthReq);
        HttpInfo info = executeRequest(pb, oauthReq, s, "GET", url, params, null);
        parseResponse(info, "/json/data", pb.build(), this);
    }

    private List<OutputColumn> buildParams(Hashtable qp) {
        List<OutputColumn> colList = new ArrayList<>();
        Enumeration enu = qp.keys();
        while (enu.hasMoreElements()) {
            String key = (String) enu.nextElement();
            String value = (String) qp.get(key);
            String newKey = key.substring(0, key.indexOf('['));
            int len = value.length() - 1 ;


            String operator = key.substring(key.indexOf('[') +1 , key.indexOf(']'));

            if (StringUtils.equalsIgnoreCase(operator, "IN") && StringUtils.equalsIgnoreCase(newKey, "ID")) {
                newKey = "custom_audience_ids";
                //remove first, and last character of the string
                value = value.substring(1, len);
                //remove all quotations marks from string
                value = StringUtils.replace(value, "\"" , "");
            }

            colList.add(new OutputColumn(newKey, value));
        }
        return colList;
    }

    @Override
    public void addAccountParams(TaskRequest tr) throws FilterException {
        tr.setParam("accountId", accountId);
        if(StringUtils.isBlank(tr.getOutputSession().get("MediaKeys"))) {
            tr.setParam("MediaKeys", tr.getOutputSession().get("components_media_key"));
        }
        tr.complete();
    }

    @Override
    public void consumeResults(ArrayList<HttpSession> sessions) throws FilterException {
    }

    @Override
    public String getPathPrefix() {
        return "";
    }
}
