/*
 * Posts a status update. It reads the text, reply, place and coordinate inputs into a form map,
 * uploads any local media files through a MediaUploader subtask and merges the returned ids with
 * the ids the caller supplied. It then sends an OAuth-signed POST and parses the JSON response.
 * execute rethrows any exception, including the media limit error, as an ApiException that carries
 * only the message.
 */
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
		prepare();

		setFormat("text");

		// trim_user, lat and long come from request properties and the other values from task
		// inputs. Optional values are added only when not blank, and the two flags only when true.
		boolean trimUser = StringUtils.toBoolean(request.getProperty("trim_user"), false);
		boolean displayCoordinates = StringUtils.toBoolean(getInput("display_coordinates"), false);
		String resourceUrl = "https://api.twitter.com/1.1/statuses/update.json";
		Hashtable values = new Hashtable();
		
		values.put("status", getInput("text"));

		String value = getInput("in_reply_to_status_id");
		if (!StringUtils.isBlank(value))
      values.put("in_reply_to_status_id", value);
		
		value = request.getProperty("lat");
		if (!StringUtils.isBlank(value))
      values.put("lat", value);
		
		value = request.getProperty("long");
		if (!StringUtils.isBlank(value))
      values.put("long", value);
		
		value = getInput("place_id");
		if (!StringUtils.isBlank(value))
      values.put("place_id", value);

		if (displayCoordinates)
			values.put("display_coordinates", displayCoordinates + "");

		if (trimUser)
			values.put("trim_user", trimUser + "");

    String mediaIds = getInput("MediaId");
    String mediaPath = getInput("MediaFilePath");

		// Counts the comma-separated file paths plus the supplied ids and allows fewer than five
		// in total before anything is uploaded.
		if( StringUtils.split( StringUtils.defaultIfNull( mediaPath,""),",").length + StringUtils.split(StringUtils.defaultIfNull( mediaIds,""),",").length < 5 )
		{
			if(!StringUtils.isBlank( mediaPath ))
			{
				request.setValue( "MediaFilePath", mediaPath );
				// Copies the session into the current item so the uploader sees MediaFilePath. The
				// first result session holds MediaId#1, MediaId#2 and so on, read until the first
				// missing index and appended after any supplied ids: supplied "7" plus uploads 8
				// and 9 gives "7,8,9".
				StringUtils.copySession( request.getSession(),request.getCurrentItem(),false );
				HttpSession[] uploadSession = request.runTask( new MediaUploader(), request.getCurrentItem(), null );
				for( int i=1; uploadSession[0].get( "MediaId#" + i ) != null; i++ )
					if( !StringUtils.isBlank( mediaIds ) )
						mediaIds += "," + uploadSession[0].get( "MediaId#" + i );
					else
					  mediaIds = uploadSession[0].get( "MediaId#" + i );
			}

			//external medias
			if( mediaIds!=null && !mediaIds.equals( "" ))
				values.put( "media_ids",mediaIds );

      OAuthRequest req = new OAuthRequest(session, OperatorUtil.getAuthSettings(request));
      ParamsBuilder paramsBuilder = new ParamsBuilder(req);
  		// The content type reported by ParamsBuilder is passed to parseResponse together with the
  		// /json path.
  		parseResponse(sendRequest(paramsBuilder, req, session, "POST", resourceUrl, values, null), "/json", paramsBuilder.getContentType());
		}
		else
      throw ErrorMessages.createError("500", "You may include up to 4 photos or 1 animated GIF or 1 video in a Tweet!", new Object[0]);

  }

  @Override
  public String getName()
  {
    return "";
  }
}
