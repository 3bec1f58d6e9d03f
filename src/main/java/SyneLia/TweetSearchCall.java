/*
 * Builds and sends a tweet search request to the Twitter API and parses the JSON reply.
 * buildRequest uses the premium search endpoint when a dev environment input is set and the
 * standard search endpoint otherwise. It gathers that endpoint's query parameters, signs the
 * request with OAuth settings from the task request, and passes the response and the matching JSON
 * path to parseResponse. advancePage stores the next paging value on the current item.
 */
package SyneLia;

import java.util.ArrayList;
import java.util.Hashtable;

public class TweetSearchCall extends ApiTask implements Task, PagedTask
{
  @Override
  public void execute(TaskRequest request)
    throws FilterException
  {
    this.request = request;
    try {
      buildRequest(this.request.getSession());
    } catch (Exception e) {
      throw new ApiException(StringUtils.getMessage(e));
    }
  }

  private void buildRequest(HttpSession session) throws FilterException { prepare();

    // searchterms must be present before anything else is read.
    checkRequired("searchterms");

    String search = getInput("searchterms");
    // include_entities, until, show_user and locale come from request properties; the other values
    // come from inputs.
    String includeEntities = request.getProperty("include_entities");
    String since = getInput("min_id");
    String until = getInput("max_id");
    String untilDate = request.getProperty("until");
    String location = getInput("geocode");
    // show_user defaults to "false" and result_type to "mixed", so the standard endpoint always
    // receives both.
    String user = StringUtils.coalesce(request.getProperty("show_user"), "false");
    String resultType = StringUtils.coalesce(getInput("result_type"), "mixed");
    String locale = request.getProperty("locale");
    String lang = getInput("lang");
    String envType = getInput("EnvType");
    String devEnvironment = getInput("DevEnvironment");
    String url = "https://api.twitter.com/1.1/search/tweets.json";
    Hashtable params = new Hashtable();
    String jsonPath = "/json/statuses";

    // A dev environment selects the premium search endpoint.
    if (!StringUtils.isEmpty(devEnvironment))
    {
      // Example: EnvType "x" and DevEnvironment "y" give the path tweets/search/x/y.json.
      url = StringUtils.format("https://api.twitter.com/1.1/tweets/search/{0}/{1}.json", new String[] { envType, devEnvironment });
      if (!StringUtils.isEmpty(search))
      {
        params.put("query", search);
      }

      // The page size is sent only when the ispremiumtwitter property equals "true" in any case
      // and StreamPageSize is set.
      if (StringUtils.equalsIgnoreCase(request.getProperty("ispremiumtwitter"), "true") && !StringUtils.isEmpty(request.getProperty("StreamPageSize")))
      {
        params.put("maxResults", request.getProperty("StreamPageSize"));
      }

      if (!StringUtils.isEmpty(getInput("nextpagetoken")))
      {
        params.put("next", getInput("nextpagetoken"));
      }

      // Premium replies keep tweets under results instead of statuses.
      jsonPath = "/json/results";
    } else {
      if (!StringUtils.isEmpty(search)) {
        params.put("q", search);
      }

      if (!StringUtils.isEmpty(includeEntities))
      {
        params.put("include_entities", includeEntities);
      }

      if (!StringUtils.isEmpty(since))
      {
        params.put("since_id", since);
      }
      // A paging token takes priority over the max_id input.
      if (!StringUtils.isEmpty(getInput("nextpagetoken")))
      {
        params.put("max_id", getInput("nextpagetoken"));
      }
      else if (!StringUtils.isEmpty(until))
      {
        params.put("max_id", until);
      }
      if (!StringUtils.isEmpty(untilDate))
      {
        params.put("until", untilDate);
      }
      if (!StringUtils.isEmpty(location))
      {
        params.put("geocode", location);
      }
      if (!StringUtils.isEmpty(locale))
      {
        params.put("locale", locale);
      }
      if (!StringUtils.isEmpty(lang))
      {
        params.put("lang", lang);
      }
      params.put("show_user", user);
      params.put("result_type", resultType);
      params.put("tweet_mode", "extended");
      // Standard searches always request 100 tweets in extended mode.
      params.put("count", "100");
    }

    OAuthRequest oRequest = new OAuthRequest(session, OperatorUtil.getAuthSettings(request));
    ParamsBuilder paramsBuilder = new ParamsBuilder(oRequest);

    parseResponse(sendRequest(paramsBuilder, oRequest, session, "GET", url, params, null), jsonPath, paramsBuilder.getContentType(), this);
  }

  @Override
  public String getName()
  {
    return "";
  }

  @Override
  public void advancePage(TaskRequest request)
    throws FilterException
  {
    // The next paging value is the current item's id minus one: id 1500 gives 1499, and a missing
    // or non-numeric id is read as 0 and gives -1.
    request.getCurrentItem().put("nextpage", "" + (StringUtils.toLong(request.getCurrentItem().get("id"), 0L) - 1L));

    request.commit();
  }

  @Override
  public void onResults(ArrayList<HttpSession> result)
  {
  }
}
