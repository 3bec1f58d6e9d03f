/*
 * Searches for places through the geo search endpoint with an OAuth-signed GET. execute stores the
 * request and wraps any failure in an ApiException. fetchPlaces validates the inputs, copies each
 * non-blank property into a query parameter, and passes the reply's /json/result/places items to
 * parseResponse with this task. advancePage copies three snake_case place fields into column names
 * before committing the row.
 */
package SyneLia;

import java.util.ArrayList;
import java.util.Hashtable;

public class GeoSearchRequest extends ApiTask implements Task, PagedTask {

    /**
     * Execute the query: web request plus response processing.
     */
    @Override
    public void execute(TaskRequest r) throws FilterException {
        request = r;
        try {
            fetchPlaces(request.getSession());
        } catch (Exception e) {
            throw new ApiException(StringUtils.toMessage(e));
        }
    }

    private void fetchPlaces(HttpSession session) throws FilterException {
        prepare();
        ParamsBuilder pb;

        String lat = request.getProperty("Latitude");
        String longitude = request.getProperty("Longitude");

        String query = request.getProperty("query");
        String ip = request.getProperty("ip");
        String granularity = request.getProperty("granularity");
        String accuracy = request.getProperty("accuracy");
        String maxResults = request.getProperty("MaxResults");
        String containedWithin = request.getProperty("ContainedWithin");

        // Passes when ip or query is given, or when both coordinates are; a lone latitude with
        // nothing else fails. Other properties such as granularity do not satisfy this check on
        // their own.
        if (StringUtils.isBlank(ip) && StringUtils.isBlank(query)
                && (StringUtils.isBlank(lat) || StringUtils.isBlank(longitude))) {
            throw ErrorMessages.createError("Geo Search", "You must provide valid coordinates, IP address, query, or attributes.");
        }

        Hashtable<String, String> params = new Hashtable<String, String>();
        String url = "https://api.twitter.com/1.1/geo/search.json";

        // Each property maps to a parameter only when it is non-blank, so absent filters are left
        // out of the request rather than sent empty.
        if (!StringUtils.isBlank(lat))
            params.put("lat", lat);

        if (!StringUtils.isBlank(longitude))
            params.put("long", longitude);

        if (!StringUtils.isBlank(query))
            params.put("query", query);

        if (!StringUtils.isBlank(ip))
            params.put("ip", ip);

        if (!StringUtils.isBlank(granularity))
            params.put("granularity", granularity);

        if (!StringUtils.isBlank(accuracy))
            params.put("accuracy", accuracy);

        if (!StringUtils.isBlank(maxResults))
            params.put("max_results", maxResults);

        if (!StringUtils.isBlank(containedWithin))
            params.put("contained_within", containedWithin);


        OAuthRequest oauthReq = new OAuthRequest(session, OperatorUtil.getAuthSettings(request));
        pb = new ParamsBuilder(oauthReq);
        parseResponse(sendRequest(pb, oauthReq, session, "GET", url, params, null), "/json/result/places", "json", this);
    }

    @Override
    public void advancePage(TaskRequest tr) throws FilterException {
        HttpSession output = tr.getCurrentItem();

        // Add fields from the Places object as columns.
        output.put("CountryCode", output.get("country_code"));
        output.put("FullName", output.get("full_name"));
        output.put("PlaceType", output.get("place_type"));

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
