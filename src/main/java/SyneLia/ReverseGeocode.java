/*
 * Looks up places for a latitude and longitude through the reverse_geocode endpoint. execute
 * stores the request, and reverseGeocode then checks that both coordinates are present, turns the
 * non-empty inputs into query parameters, sends an OAuth-signed GET and parses the places array
 * found under /json/result/places. advancePage copies the snake_case fields of the current item
 * under PascalCase names and commits it. Any exception raised inside execute is rethrown as an
 * ApiException.
 */
package SyneLia;

import java.util.ArrayList;
import java.util.Hashtable;

public class ReverseGeocode extends ApiTask implements Task, PagedTask {
    private String Latitude;
    private String Longitude;

    @Override
    public void execute(TaskRequest request) throws FilterException {
        // Must be set first, since reverseGeocode reads this field to build the OAuth settings.
        this.request = request;

        try {
            reverseGeocode(request.getSession());
        } catch (Exception e) {
            throw new ApiException(StringUtils.getMessage(e));
        }
    }

    private void reverseGeocode(HttpSession sess) throws FilterException {
        prepare();
        //required fields
        checkRequired("Latitude");
        checkRequired("Longitude");

        Latitude = getInput("Latitude");
        Longitude = getInput("Longitude");
        String granularity = getInput("granularity");
        String accuracy = getInput("accuracy");
        String maxResults = getInput("MaxResults");

        String url = "https://api.twitter.com/1.1/geo/reverse_geocode.json";
        // Empty inputs are left out, and the MaxResults input is sent as max_results.
        Hashtable params = new Hashtable();
        if (!StringUtils.isEmpty(Latitude))
            params.put("lat", Latitude);
        if (!StringUtils.isEmpty(Longitude))
            params.put("long", Longitude);
        if (!StringUtils.isEmpty(granularity))
            params.put("granularity", granularity);
        if (!StringUtils.isEmpty(accuracy))
            params.put("accuracy", accuracy);
        if (!StringUtils.isEmpty(maxResults))
            params.put("max_results", maxResults);

        OAuthRequest oauthRequest = new OAuthRequest(sess, OperatorUtil.getAuthSettings(request));
        // GET with no body; this task itself is passed along to the parser.
        parseResponse(sendRequest(new ParamsBuilder(oauthRequest), oauthRequest, sess, "GET", url, params, null), "/json/result/places", "json", this);
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public void advancePage(TaskRequest request) throws FilterException {
        HttpSession sess = request.getCurrentItem();
        // Adds the new keys beside the originals; for example the value under country_code is
        // stored again as CountryCode, and country_code stays.
        sess.put("CountryCode", sess.get("country_code"));
        sess.put("FullName", sess.get("full_name"));
        sess.put("PlaceType", sess.get("place_type"));
        // Commits only after all three keys are copied.
        request.commit();
    }

    /**
     * Collected sessions are not used.
     */
    @Override
    public void onResults(ArrayList<HttpSession> sessions) throws FilterException {
    }
}
