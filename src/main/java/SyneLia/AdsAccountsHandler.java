package SyneLia;

import java.util.Hashtable;

public class AdsAccountsHandler extends ApiTask implements Task
{
    //-------------------------------------------------------------------------
    public AdsAccountsHandler() {}
    
    //-------------------------------------------------------------------------
    @Override
    public String getDescription() { return ""; }
   
    @Override
    public void execute( final TaskRequest taskRequest ) throws FilterException
    {
        this.taskRequest = taskRequest;
        HttpSession session = this.taskRequest.getSession();

        prepare();
        String url = "https://ads-api.twitter.com/" + apiVersion + "/accounts/";
        OAuthRequest request = new OAuthRequest( session, 
            OperatorUtil.getAuthSettings( taskRequest ) );

        send( new ParamsBuilder( request ), request, 
            session, "GET", url, new Hashtable(), null );
    }
}
