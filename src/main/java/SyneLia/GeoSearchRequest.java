package SyneLia;

import java.util.ArrayList;
import java.util.Hashtable;

public class GeoSearchRequest extends ApiTask implements Task, PagedTask {

    /**
     * Execute the query: web request plus response processing.
     */
    @Override
    public void process(TaskRequest r) throws FilterException {
        request = r;
        try {
            fetchPlaces(request.getSession());
        } catch (Exception e) {
            throw new ApiException(StringUtils.toMessage(e));
        }
    }

    private void fetchPlaces(HttpSession s) throws FilterException {
        reset();
        ParamsBuilder pb;
        HttpInfo info;

        String lat = request.getParam("Latitude");
        String longitude = request.getParam("Longitude");

        String query = request.getParam("query");
        String ip = request.getParam("ip");
        String granularity = request.getParam("granularity");
        String accuracy = request.getParam("accuracy");
        String maxResults = request.getParam("MaxResults");
        String containedWithin = request.getParam("ContainedWithin");

        if (StringUtils.isBlank(ip) && StringUtils.isBlank(query)
                && (StringUtils.isBlank(lat) || StringUtils.isBlank(longitude))) {
            throw ErrorMessages.createError("Geo Search", "You must provide valid coordinates, IP address, query, or attributes.");
        }

        Hashtable<String, String> params = new Hashtable<String, String>();
        String url = "https://api.twitter.com/1.1/geo/search.json";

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


        OAuthRequest oauthReq = new OAuthRequest(s, OperatorUtil.buildCredentials(request));
        pb = new ParamsBuilder(oauthReq);
        info = executeRequest(pb, oauthReq, s, "GET", url, params, null);
        parseResponse(info, "/json/result/places", "json", null);
    }

    @Override
    public void mapPlaceFields(TaskRequest tr) throws FilterException {
        HttpSession output = tr.getOutputSession();

        // Add fields from the Places object as columns.
        output.put("CountryCode", output.get("country_code"));
        output.put("FullName", output.get("full_name"));
        output.put("PlaceType", output.get("place_type"));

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
