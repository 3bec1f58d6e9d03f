/*
 * Uploads one or more media files and reports their ids as columns of the current item.
 * uploadFiles takes either a comma-separated path list or one stream with a name and size, and
 * checks types and counts. uploadContent then picks a category and an upload style for each file.
 * Small non-MP4 files go in one request; others run INIT, APPEND chunks and FINALIZE. Each parsed
 * response comes back through advancePage, which keeps the id from INIT or simple uploads; that id
 * is shared by the following APPEND and FINALIZE calls.
 */
package SyneLia;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Uploads media files to Twitter
 */
public class MediaUploader extends ApiTask implements Task, PagedTask {
	/**
	 * Only files whose extension is in this list pass validateExtensions.
	 */
	private static final String[] mediaExtensions = new String[]{".jpg", ".png", ".gif", ".webp", ".mp4"};

	/**
	 * Set by sendUpload before each request so advancePage knows whether this response carries an
	 * id to keep (INIT and simple uploads) or not (APPEND, FINALIZE).
	 */
	private Boolean captureMediaId;
	/**
	 * Id of the upload in progress; advancePage writes it and appendChunks and finalizeUpload read
	 * it, so INIT must come first.
	 */
	private String mediaId;
	/**
	 * Every captured id, in upload order; execute turns them into MediaId#1, MediaId#2 and so on.
	 */
	private ArrayList<String> mediaIds;
	DriverConnection connection;

	/**
	 * Execute Task
	 */
	@Override
	public void execute(TaskRequest request) throws TaskException {
		this.request = request;
		connection = (DriverConnection) this.request.getObject("connection");
		connection.checkAccess("insert", "UploadMedia");
		query = (Query) this.request.getObject("query");
		// Reset on each execute so only ids from this run are reported.
		mediaIds = new ArrayList();

		uploadFiles();

		request.getCurrentItem().setColumns("*");
		// Column numbers start at 1: the first id goes to MediaId#1.
		for (int i = 0; i < mediaIds.size(); i++) {
			request.getCurrentItem().put("MediaId#" + (i + 1), mediaIds.get(i));
		}

		request.commit();
	}

	/**
	 * Given file paths or the binary content and name of the file uploads the file to Twitter
	 *
	 * @throws TaskException
	 */
	private void uploadFiles() throws TaskException
	{
		String mp = request.getProperty("MediaFilePath");
		InputStream content = (InputStream) request.getObject("stream:content");
		String category = StringUtils.defaultIfNull(request.getProperty("MediaCategory"), "");

		// The path list takes precedence over stream content when both are given.
		if (!StringUtils.isEmpty(mp)) {
			// Reading local files needs the diskio permission on top of the insert check in
			// execute.
			connection.checkAccess("diskio", "UploadMedia");
			String[] mediaPaths = StringUtils.split(mp, ",");
			validateExtensions(mediaPaths);
			// Categories pair with paths by position. With paths a.jpg,b.mp4 and categories x,
			// a.jpg gets x and b.mp4 gets an empty category, which uploadContent replaces with a
			// derived one.
			String[] categories = StringUtils.split(category, ",");

			for (int i = 0; i < mediaPaths.length; i++) {
				try {
					String filename = StringUtils.fileName(mediaPaths[i]);
					InputStream fis = StreamOpener.open(request, mediaPaths[i], 2);
					// The size comes from the file on disk and drives both the size limits and the
					// INIT total.
					int size = (int) (new File(mediaPaths[i])).length();

					// try-with-resources closes each opened stream after its upload, even when the
					// upload fails.
					try (fis) {
						uploadContent(filename, (i < categories.length ? categories[i] : ""), size, fis);
					}
				} catch (FileNotFoundException e) {
					throw ErrorMessages.createError("500", "File not found.");
				} catch (IOException e) {
					throw ErrorMessages.createError("500", "Could not read the file.");
				}
			}
		}
		else{
			if(content == null)
				throw ErrorMessages.createError("500", "MediaFilePath, or Content and FileName are required inputs.");
			
			String filename =  request.getProperty("FileName");
			// A size of 0, the default here, is rejected below.
			int size = StringUtils.toInt(request.getProperty("ContentSize"), 0);
			
			if(StringUtils.isEmpty(filename) || size == 0) 
				throw ErrorMessages.createError("500", "FileName and ContentSize are required for Content input.");
			
			// The single name is checked on its own, so the one-file count rules are met.
			validateExtensions(new String[] { filename });
			uploadContent(filename, category, size, content);
		}

	}

	private void uploadContent(String filePath, String category, int size, InputStream content) throws TaskException {
		String extension = StringUtils.extension(filePath);
		validateSize(extension, size);

		// With no category given, one is derived: prefix dm for an insert into DirectMessages,
		// otherwise tweet, then _gif, _video or _image by extension. For example, clip.mp4 in a
		// tweet insert gives tweet_video.
		if (StringUtils.isEmpty(category)) {
			String type = "tweet";
			if (query.getType() == QueryType.INSERT && StringUtils.equalsIgnoreCase("DirectMessages", query.getTable().getName())) {
				type = "dm";
			}
			category = type + "_image";

			if (StringUtils.equalsIgnoreCase(".GIF", extension)) {
				category = type + "_gif";
			} else if (StringUtils.equalsIgnoreCase(".MP4", extension)) {
				category = type + "_video";
			}
		}

		HttpSession response = request.createSession();
		StringUtils.copySession(request.getSession(), response, false);
		// This OAuth request signs every upload call made for this file.
		OAuthRequest oauthRequest = new OAuthRequest(request.getSession(), OperatorUtil.getAuthSettings(request));

		// Files up to 5 MB other than MP4 use the simple upload
		boolean simple = size <= 5 * 1024 * 1024 && !StringUtils.equalsIgnoreCase(".mp4", extension);

		// A 3 MB PNG takes the simple path; a 10 MB GIF is over 5 MB but within the 15 MB GIF
		// limit, so it is chunked.
		if (simple) {
			uploadSimple(oauthRequest, filePath, content, category);
		} else {
			// Order matters: INIT captures the media id that APPEND and FINALIZE send.
			initUpload(size, category, extension, oauthRequest);
			appendChunks(filePath, content, oauthRequest);
			finalizeUpload(oauthRequest);
		}
	}

	private void uploadSimple(OAuthRequest oauthRequest, String filePath, InputStream content, String category) throws TaskException
	{
		ParamsBuilder requestBuilder = new ParamsBuilder(oauthRequest);
		requestBuilder.add("media_category", category);
		// The whole stream is read into memory for one multipart request.
		requestBuilder.addFile("media", filePath, StringUtils.readAll(content));
		sendUpload(requestBuilder, oauthRequest, true);
	}

	private void initUpload(int size, String category, String extension, OAuthRequest oauthRequest) throws TaskException
	{
		ParamsBuilder requestBuilder = new ParamsBuilder(oauthRequest);
		requestBuilder.add("command", "INIT");
		requestBuilder.add("total_bytes", "" + size);
		// MP4 gives video/mp4; any other extension gives image/ plus the extension without its
		// dot, so .gif gives image/gif.
		requestBuilder.add("media_type", StringUtils.equalsIgnoreCase(".MP4", extension) ? "video/mp4" : "image/" + StringUtils.replace(extension, ".", ""));
		requestBuilder.add("media_category", category);
		sendUpload(requestBuilder, oauthRequest, true);
	}

	private void appendChunks(String filePath, InputStream content, OAuthRequest oauthRequest) throws ApiException
	{
		try {
			// Each read sends at most 4 MB as one segment; segment_index counts from 0 in read
			// order.
			int chunkSize = 1024 * 1024 * 4; // 4 MB per chunk
			byte[] buffer = new byte[chunkSize];
			int size = 0;
			int counter = 0;

			while ((size = content.read(buffer)) != -1) {
				ParamsBuilder requestBuilder = new ParamsBuilder(oauthRequest);
				requestBuilder.add("command", "APPEND");
				requestBuilder.add("media_id", mediaId);
				// Only the bytes from this read are copied, so a short final read sends no stale
				// buffer content.
				requestBuilder.addFile("media", filePath, new TextBuffer().append(buffer, 0, size).toBytes());
				requestBuilder.add("segment_index", "" + counter);
				// false keeps APPEND responses from replacing the captured media id.
				sendUpload(requestBuilder, oauthRequest, false);
				counter++;
			}
		}
		catch (Exception e) {
			// Any failure, I/O included, reaches the caller as an ApiException with the error's
			// message.
			throw new ApiException(StringUtils.errorMessage(e));
		}
	}

	private void finalizeUpload(OAuthRequest oauthRequest) throws TaskException
	{
		ParamsBuilder requestBuilder = new ParamsBuilder(oauthRequest);
		requestBuilder.add("command", "FINALIZE");
		requestBuilder.add("media_id", mediaId);
		sendUpload(requestBuilder, oauthRequest, false);
	}

	private void sendUpload(ParamsBuilder requestBuilder, OAuthRequest oauthRequest, boolean captureId) throws TaskException
	{
		try {
			// Set before the request so that advancePage, reached when the response is parsed with
			// this task as handler, sees the right flag.
			captureMediaId = captureId;
			String url = "https://upload.twitter.com/1.1/media/upload.json";
			prepare();
			String responseStr = client.request(requestBuilder, oauthRequest, request.getSession(), "UPLOAD", url, null, request, false, null, true);

			// An empty body is not parsed, so advancePage is not reached for it.
			if (!StringUtils.isEmpty(responseStr)) {
				parseResponse(responseStr, "/json", requestBuilder.getContentType(), this);
			}
		}
		catch (Exception e) {
			throw new ApiException(StringUtils.errorMessage(e));
		}
	}

	/**
	 * Handles a parsed upload response; records the media id when requested
	 */
	@Override
	public void advancePage(TaskRequest request) throws TaskException {
		if (captureMediaId) {
			HttpSession response = request.getCurrentItem();
			// The same id goes into the output list and into mediaId for the APPEND and FINALIZE
			// calls that follow.
			mediaIds.add(response.get("media_id_string"));
			mediaId = response.get("media_id_string");
		}
	}

	@Override
	public void onResults(ArrayList<HttpSession> response) { }

	@Override
	public String getName() {
		return null;
	}

	private void validateExtensions(String[] filePaths) throws TaskException
	{
		// Count rules apply only to inserts: at most 4 files, and a GIF or MP4 must be the only
		// file. For example, a.jpg with b.gif in an insert fails.
		boolean tweet = QueryType.INSERT == query.getType();

		if (tweet && filePaths.length > 4) {
			throw ErrorMessages.createError("500", "You may include up to 4 photos or 1 animated GIF or 1 video in a Tweet!");
		}

		for (String filePath : filePaths) {
			String extension = StringUtils.extension(filePath);

			if (!StringUtils.isListed(mediaExtensions, extension, true)) {
				throw ErrorMessages.createError("500", "Only JPG, PNG, GIF, WEBP, MP4 media types are supported!");
			}

			if (tweet && StringUtils.contains(new String[]{".GIF", ".MP4"}, extension) && filePaths.length > 1) {
				throw ErrorMessages.createError("500", "You may include up to 4 photos or 1 animated GIF or 1 video in a Tweet!");
			}
		}
	}

	private void validateSize(String extension, int size) throws TaskException
	{
		// Limits: 5 MB (5,242,880 bytes) for JPG, PNG and WEBP, 15 MB for GIF and 512 MB for MP4.
		if (StringUtils.contains(new String[]{".JPG", ".PNG", ".WEBP"}, extension)) {
			if (size > 5 * 1024 * 1024) {
				throw ErrorMessages.createError("500", "Image file cannot be bigger than: 5 MBytes");
			}
		} else if (StringUtils.equalsIgnoreCase(".GIF", extension)) {
			if (size > 15 * 1024 * 1024) {
				throw ErrorMessages.createError("500", "GIF cannot be bigger than: 15 MBytes");
			}
		} else if (StringUtils.equalsIgnoreCase(".MP4", extension)) {
			if (size > 512 * 1024 * 1024) {
				throw ErrorMessages.createError("500", "Video file cannot be bigger than: 512 MBytes");
			}
		}
	}
}
