package SyneLia;

import java.util.Hashtable;

public class StatusUpdate extends ApiTask implements Task
{
  @Override
  public void execute(TaskRequest request) throws FilterException
  {
    this.request = request;
    try
    {
      buildUpdate(this.request.getSession());
    }
    catch (Exception e)
    {
      throw new ApiException(StringUtils.messageOf(e));
    }
  }

  private void buildUpdate(HttpSession session) throws FilterException
  {
		reset();

		setFormat("text");

		boolean trimUser = StringUtils.toBoolean(request.getParam("trim_user"), false);
		boolean displayCoordinates = StringUtils.toBoolean(getParam("display_coordinates"), false);
		String resourceUrl = "https://api.twitter.com/1.1/statuses/update.json";
		Hashtable values = new Hashtable();
		
		values.put("status", getParam("text"));

		String value = getParam("in_reply_to_status_id");
		if (!StringUtils.isBlank(value))
      values.put("in_reply_to_status_id", value);
		
		value = request.getParam("lat");
		if (!StringUtils.isBlank(value))
      values.put("lat", value);
		
		value = request.getParam("long");
		if (!StringUtils.isBlank(value))
      values.put("long", value);
		
		value = getParam("place_id");
		if (!StringUtils.isBlank(value))
      values.put("place_id", value);

		if (displayCoordinates)
			values.put("display_coordinates", displayCoordinates + "");

		if (trimUser)
			values.put("trim_user", trimUser + "");

    String mediaIds = getParam("MediaId");
    String mediaPath = getParam("MediaFilePath");

		if( StringUtils.split( StringUtils.defaultIfNull( mediaPath,""),",").length < 5 && StringUtils.split(StringUtils.defaultIfNull( mediaIds,""),",").length < 5 )
		{
			if(!StringUtils.isBlank( mediaPath ))
			{
				request.setParam( "MediaFilePath", mediaPath );
				StringUtils.prepareSession( request.getSession(),request.getConfig(),false );
				HttpSession[] uploadSession = request.runTask( (Task) new MediaUploader(), request.getConfig(), (HttpSession) null );
				for( int i=1; i <= uploadSession[0].getIntParam( "MediaId" ); i++ )
					if( !StringUtils.isBlank( mediaIds ) )
						mediaIds += "," + uploadSession[0].getParam( "MediaId#" + i );
					else
					  mediaIds = uploadSession[0].getParam( "MediaId#" + i );
			}

			//external medias
			if( mediaIds!=null && !mediaIds.equals( "" ))
				values.put( "media_ids",mediaIds );

      OAuthRequest req = new OAuthRequest(session, OperatorUtil.getCredentials(request));
      ParamsBuilder paramsBuilder = new ParamsBuilder(req);
      String response = sendRequest(paramsBuilder, req, session, "POST", resourceUrl, values, null);
  		String format = "/json";
  		parseResponse(response, format, paramsBuilder.encode());
		}
		else
      throw ErrorMessages.createError("500", "You may include up to 4 photos or 1 animated GIF or 1 video in a Tweet!", new Object[0]);

  }

  @Override
  public String getPathSuffix()
  {
    return "";
  }
}
