/*
 * Lists ad-account entities from the ads API over an OAuth-signed GET. execute stores the request
 * and wraps any failure in an ApiException. fetchEntities turns the query's filter into name/value
 * columns, builds a URL path from them and the pipe-separated EntityType, appends a query string,
 * and hands the reply to parseResponse together with this task. advancePage then stamps each row
 * with the accountId that fetchEntities saved, so it relies on that earlier call having run.
 */
package SyneLia;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class AccountEntityRequest extends ApiTask implements Task, PagedTask {

    /**
     * Set during fetchEntities and copied into every committed row by advancePage.
     */
    private String accountId;

    /**
     * Execute the query: web request plus response processing.
     */
    @Override
    public void execute(TaskRequest r) throws FilterException {
        request = r;
        try {
            fetchEntities(request.getSession());
        } catch (Exception e) {
            throw new ApiException(StringUtils.toMessage(e));
        }
    }

    private void fetchEntities(HttpSession s) throws FilterException {
        prepare();

        AttributeFilterBuilder afb = new AttributeFilterBuilder();
        accountId = AdsUtil.getAccountId(request);
        
        String entityType = request.getProperty("EntityType");
        // EntityType may name several path segments separated by '|', which are passed to
        // buildPath as an array.
        String[] arr = StringUtils.split(entityType, "|");

        String path;
        String url;
        Hashtable<String, String> params = new Hashtable<String, String>();
        List<OutputColumn> cols;
        Hashtable qp;

        // Must run before getIdFilterFound below, which reports on what this conversion found.
        qp = afb.toQueryParameters(query.getStatement(), parameters);
        cols = buildParams(qp);
        
        path = OperatorUtil.buildPath(cols, arr, true, true);
        url = "https://ads-api.twitter.com/" + apiVersion + "/accounts/" + accountId + "/" + path;

        // Add the query string to the end of the current url.
        url += OperatorUtil.buildQuery(cols, true);

        // Add filter parameters to the query string if they were not "glued" to the URL.
        if (!afb.getIdFilterFound() && !entityType.equalsIgnoreCase("active_entities")){
            // Expects includedeleted to be set; its value is lowercased before being sent as
            // with_deleted.
            params.put("with_deleted", request.getProperty("includedeleted").toLowerCase());
            if (!StringUtils.isBlank(request.getProperty("nextpagetoken"))) {
                params.put("cursor", request.getProperty("nextpagetoken"));
            }
        }

        OAuthRequest oauthReq = new OAuthRequest(s, OperatorUtil.getAuthSettings(request));
        ParamsBuilder pb = new ParamsBuilder(oauthReq);
        parseResponse(sendRequest(pb, oauthReq, s, "GET", url, params, null), "/json/data", pb.getContentType(), this);
    }

    /**
     * Each key must have the form name[operator]; a key lacking '[' or ']' makes substring throw.
     * For example, ID[IN] with value ("1","2") becomes custom_audience_ids with value 1,2 once the
     * outer characters and the quotes are removed. Other keys keep their value and only lose the
     * bracket part. Column order follows Hashtable enumeration, which is unspecified.
     */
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
    public void advancePage(TaskRequest tr) throws FilterException {
        tr.setValue("accountId", accountId);
        // Falls back to components_media_key only when MediaKeys is blank, so a value that is
        // already present is never overwritten.
        if(StringUtils.isBlank(tr.getCurrentItem().get("MediaKeys"))) {
            tr.setValue("MediaKeys", tr.getCurrentItem().get("components_media_key"));
        }
        tr.commit();
    }

    @Override
    public void onResults(ArrayList<HttpSession> sessions) throws FilterException {
    }

    @Override
    public String getName() {
        return "";
    }
}
