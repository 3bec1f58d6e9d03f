/*
 * Fetches the application's API rate-limit status and records one row per endpoint on the task
 * request. An optional "resources" input narrows the query. The JSON reply is parsed with a reader
 * that is kept per instance and reset after every run. For each endpoint, the remaining count, the
 * limit and the reset time are set along with the endpoint's name, and then committed.
 */
package SyneLia;

import java.util.Date;
import java.util.Hashtable;

public class RateLimitStatusHandler extends ApiTask implements Task
{
    //-------------------------------------------------------------------------
    private JsonReader jsonReader;
    
    //-------------------------------------------------------------------------
    public RateLimitStatusHandler()
    {
        jsonReader = new JsonReader();
    }

    //-------------------------------------------------------------------------
    @Override
    public String getName() { return ""; }
   
    //-------------------------------------------------------------------------
    @Override
    public void execute( final TaskRequest taskRequest ) throws FilterException
    {
        this.request = taskRequest;

        try 
        {
            // Any failure, including a NumberFormatException from a bad reset value, is rethrown
            // as an ApiException carrying the message.
            fetchRateLimits( this.request.getSession() );
        }
        catch ( Exception e )
        {
            throw new ApiException( StringUtils.getMessage( e ) );
        }
        finally
        {
            // The reader is reset even on failure, so the next execute starts from an empty parse
            // state.
            jsonReader.reset();
        }  
    }
    
    //-------------------------------------------------------------------------
    private void fetchRateLimits( HttpSession session
        ) throws FilterException
    {
        prepare();

        String url = "https://api.twitter.com/1.1/application/rate_limit_status.json";
        Hashtable params = new Hashtable();
        // The parameter is only sent when the input is non-empty. Otherwise the endpoint's default
        // resource set is requested.
        if ( !StringUtils.isNullOrEmpty( getInput( "resources" ) ) )
            params.put( "resources",  getInput( "resources" ) );

        OAuthRequest oauthRequest = new OAuthRequest( session, 
            OperatorUtil.getAuthSettings( this.request ) );

        ParamsBuilder paramsBuilder = new ParamsBuilder( oauthRequest );
        String data = client.request( paramsBuilder, oauthRequest, 
            session, "GET", url, params, this.request, false, null, true );

        // This is read after the request call, so it reflects the content type of this reply.
        String contentType = paramsBuilder.getContentType();

        // A missing or empty content type is let through. A non-empty one without "json" fails
        // before any parsing.
        if ( !StringUtils.isNullOrEmpty( contentType ) && !contentType.contains( "json" ) )
            throw ErrorFactory.create( "500", "Invalid JSON markup. Expected json, but instead found [{0}].", contentType );

        boolean parsed = false;

        // Parse the returned JSON markup
        jsonReader.setOption("ReturnRawString=False");

        try
        {
            jsonReader.setStrict( true );
            jsonReader.parse(  data );
            jsonReader.select( "/json/resources" );
            // This is reached only if the parse and the "/resources" selection both succeed. Any
            // failure leaves parsed false, and nothing is logged.
            parsed = true;           
        } 
        catch (Exception e) { }

        if ( parsed )
        {
            logResources();
        }

    }

    //-------------------------------------------------------------------------
    private void logResources() throws FilterException
    {

        // Children are addressed with 1-based indexes in the path syntax, which is why both loops
        // run from 1 to the count inclusive.
        int resourcesCount = jsonReader.getChildCount();

        for ( int resourcesIndex = 1; resourcesIndex <= resourcesCount; resourcesIndex++)
        {

            jsonReader.select("/json/resources/["+resourcesIndex+"]");
            int childrenCount = jsonReader.getChildCount();


            for ( int entryIndex = 1; entryIndex <= childrenCount; entryIndex++ )
            {

                // The entry's values are set first. The entry is then selected so that
                // getCurrentName returns the endpoint name, and each endpoint ends in its own
                // commit.
                this.logResourceEntry(
                "/json/resources/["+resourcesIndex+"]/["+entryIndex+"]" );

                // logging a single endpoint

                jsonReader.select("/json/resources/["+resourcesIndex+"]/["+entryIndex+"]");
                request.setValue("api_request", 
                    jsonReader.getCurrentName() );

                request.commit();

            }
        }
    }

    //-------------------------------------------------------------------------
    protected void logResourceEntry( String basePath
    ) throws FilterException
    {
        String remainingRequests = readValue(  basePath + "/remaining", jsonReader );

        // The reader yields the literal text "null" for JSON null, and such fields are skipped.
        if ( !remainingRequests.equals("null") )
            request.setValue("remaining_requests", remainingRequests );

        String timeToReset = readValue( basePath + "/reset", jsonReader);
        if ( !timeToReset.equals("null") )
        {
            // The reset value is in seconds and Date takes milliseconds. For example, 60 becomes
            // 60000 ms after the epoch. Both the raw seconds and the Date's string form are
            // stored.
            long resetValue = Long.parseLong(timeToReset);
            Date d = new Date(resetValue*1000);
            request.setValue("reset_time_seconds",
                timeToReset );
            request.setValue("reset_time",
                d.toString() );
        }

        String requestLimit = readValue( basePath + "/limit", jsonReader);

        if ( !requestLimit.equals("null") )
            request.setValue("limit", requestLimit );
}

}
