package SyneLia;

import java.util.ArrayList;
import java.util.Hashtable;

public class ReverseGeocode extends ApiTask implements Task, PagedTask {
    private String Latitude;
    private String Longitude;

    @Override
    public void process(TaskRequest request) throws FilterException {
        taskRequest = request;

        try {
            reverseGeocode(taskRequest.getSession());
        } catch (Exception e) {
            throw new ApiException(StringUtils.getMessage(e));
        }
    }

    private void reverseGeocode(HttpSession sess) throws FilterException {
        reset();
        //required fields
        require("Latitude");
        require("Longitude");

        Latitude = taskRequest.getInput("Latitude");
        Longitude = taskRequest.getInput("Longitude");
        String granlarity = taskRequest.getInput("granularity");
        String accuracy = taskRequest.getInput("accuracy");
        String maxResults = taskRequest.getInput("MaxResults");

        String url = "https://api.twitter.com/1.1/geo/reverse_geocode.json";
        Hashtable params = new Hashtable();
        if (!StringUtils.isEmpty(Latitude))
            params.put("lat", Latitude);
        if (!StringUtils.isEmpty(Longitude))
            params.put("long", Longitude);
        if (!StringUtils.isEmpty(granlarity))
            params.put("granularity", granlarity);
        if (!StringUtils.isEmpty(accuracy))
            params.put("accuracy", accuracy);
        if (!StringUtils.isEmpty(maxResults))
            params.put("max_results", maxResults);

        OAuthRequest oauthRequest = new OAuthRequest(sess, OperatorUtil.getAuthSettings(taskRequest));
        parseResponse(sendRequest(new ParamsBuilder(oauthRequest), oauthRequest, sess, "GET", url, params, null), "/json/result/places", "json", this);
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public void renameFields(TaskRequest request) throws FilterException {
        HttpSession sess = request.getItem();
        sess.set("CountryCode", sess.get("country_code"));
        sess.set("FullName", sess.get("full_name"));
        sess.set("PlaceType", sess.get("place_type"));
        request.pushItem();
    }

    @Override
    public void setResults(ArrayList<HttpSession> sessions) throws FilterException {
    }
}
