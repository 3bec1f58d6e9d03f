/*
 * Lists the ad accounts visible to the authorised session. The handler builds an OAuth GET request
 * for the ads API accounts endpoint, sends it through the inherited request machinery, and parses
 * the JSON reply from the "/json/data" node down.
 */
package SyneLia;

import java.util.Hashtable;

public class AdsAccountsHandler extends ApiTask implements Task
{
    //-------------------------------------------------------------------------
    public AdsAccountsHandler() {}
    
    //-------------------------------------------------------------------------
    @Override
    public String getName() { return ""; }
   
    @Override
    public void execute( final TaskRequest taskRequest ) throws FilterException
    {
        // The request is stored on the instance before anything else, so the inherited helpers
        // called below can reach it through this.request.
        this.request = taskRequest;
        HttpSession session = this.request.getSession();

        prepare();
        // The path is fixed apart from apiVersion. Because the string is built after prepare()
        // returns, any value that prepare() gives that field is the one used.
        String url = "https://ads-api.twitter.com/" + apiVersion + "/accounts/";
        OAuthRequest oauthRequest = new OAuthRequest( session, 
            OperatorUtil.getAuthSettings( taskRequest ) );

        ParamsBuilder pb = new ParamsBuilder( oauthRequest );
        // The request is a GET with an empty parameter table and a null final argument. Java
        // evaluates arguments left to right, so sendRequest has already run when
        // pb.getContentType() is read, and the parser gets the content type recorded for this
        // reply.
        parseResponse( sendRequest( pb, oauthRequest, 
            session, "GET", url, new Hashtable(), null ), "/json/data", pb.getContentType() );
    }
}
