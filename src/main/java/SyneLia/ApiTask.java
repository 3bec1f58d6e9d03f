package SyneLia;

import java.util.Hashtable;

/** The base of the API tasks: inputs, the signed call through the connector's client, and the rows of the response. */
public abstract class ApiTask implements Task
{
	protected TaskRequest request;
	protected RequestHandler client;
	/** The version of the ads API in its URLs. */
	protected String apiVersion = "12";
	/** The columns of the statement's table (from its schema script). */
	protected MetadataCatalog parameters;

	/** Gets the task ready to send; may be called again. */
	protected void prepare() throws FilterException
	{
		client = request.getContext().getConnector().getRequestHandler();
		query = (Query) request.getObject("query");
		parameters = MetadataCatalog.forTable(query == null || query.getTable() == null ? null : query.getTable().getName());
		// as the connection's properties do (ExecutionContext.finishInputs), the defaults of the filter columns fill the inputs not given
		for (ColumnInfo column : parameters.getColumns())
			if (column.getProperty("other:filtername") != null && column.getProperty("default") != null)
				request.getSession().putDefault(column.getName(), column.getProperty("default"));
	}

	/** An input of the task, or null. */
	protected String getInput(String name)
	{
		return request.getProperty(name);
	}

	protected void checkRequired(String name) throws FilterException
	{
		if (StringUtils.isEmpty(getInput(name)))
			throw ErrorMessages.createError("MissingInput", "The input [{0}] is required.", name);
	}

	protected String sendRequest(ParamsBuilder builder, OAuthRequest oauth, HttpSession session, String method, String url,
		Hashtable params, String body) throws FilterException
	{
		return client.request(builder, oauth, session, method, url, params, request, false, body, true);
	}

	/** Commits one row per element that path selects. */
	protected void parseResponse(String data, String path, String contentType) throws FilterException
	{
		parseResponse(data, path, contentType, null);
	}

	/** As above, but each row goes, as the current item, to the callback, which commits it if it wants it. */
	protected void parseResponse(String data, String path, String contentType, PagedTask callback) throws FilterException
	{
		if (!StringUtils.isEmpty(contentType) && !contentType.contains("json"))
			throw ErrorMessages.createError("500", "Invalid JSON markup. Expected json, but instead found [{0}].", contentType);
		JsonResponseParser parser = new JsonResponseParser(request);
		parser.parse(data, path);
		HttpSession item = request.getCurrentItem();
		try {
			for (HttpSession row : parser.getResults()) {
				request.setCurrentItem(row);
				if (callback == null)
					request.commit();
				else
					callback.advancePage(request);
			}
			if (callback != null)
				callback.onResults(parser.getResults());
			// a row the callback did not commit is dropped, not left to be filled further
			request.setCurrentItem(item);
		} catch (FilterException e) {
			throw e;
		} catch (TaskException e) {
			throw new FilterException(e.getCode(), e.getMessage(), e);
		}
	}

	/** The value at path in the reader's document, or "null" when there is none. */
	protected String readValue(String path, JsonReader reader)
	{
		try {
			reader.select(path);
			return reader.getValue();
		} catch (FilterException e) {
			return "null";
		}
	}

	/** The statement the host runs, if the task reads it. */
	protected Query query;

	/** The form of the parameters: "text" (a URL-encoded form) is the one sendRequest posts when no body is given. */
	protected void setFormat(String format) throws FilterException
	{
		if (!"text".equalsIgnoreCase(format))
			throw ErrorMessages.createError("500", "Unsupported request format [{0}].", format);
	}

	/** Sends a signed call of params (and body) and parses the rows at path: each to the callback if one is given, else each committed. */
	protected void call(String method, String url, Hashtable params, String body, String path, PagedTask callback) throws FilterException
	{
		HttpSession session = request.getSession();
		OAuthRequest oauth = new OAuthRequest(session, OperatorUtil.getAuthSettings(request));
		ParamsBuilder pb = new ParamsBuilder(oauth);
		parseResponse(sendRequest(pb, oauth, session, method, url, params, body), path, pb.getContentType(), callback);
	}

	/** The inputs among names that are given, each under its own name. */
	protected Hashtable inputs(String... names)
	{
		Hashtable params = new Hashtable();
		for (String name : names)
			if (!StringUtils.isEmpty(getInput(name)))
				params.put(name, getInput(name));
		return params;
	}
}
