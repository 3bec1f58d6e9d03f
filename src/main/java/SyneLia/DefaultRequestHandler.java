package SyneLia;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

/**
 * Sends the tasks' calls with java.net.http. The connection property api_base_url, when set, replaces the
 * scheme and host of every call's URL (the stand-in API is reached this way); the tasks' URLs stay.
 */
public class DefaultRequestHandler implements RequestHandler
{
	private final HttpClientFactory factory;

	public DefaultRequestHandler(String url, HttpClientFactory factory)
	{
		this.factory = factory;
	}

	public String request(ParamsBuilder builder, OAuthRequest oauth, HttpSession session, String method, String url, Hashtable params,
		TaskRequest task, boolean followRedirects, String body, boolean checkStatus) throws FilterException
	{
		ExecutionContext.Settings s = task.getContext().settings;
		url = resolve(task, url);
		TreeMap<String, String> fields = new TreeMap<String, String>();
		if (params != null)
			for (Object k : params.keySet())
				fields.put(k.toString(), params.get(k).toString());
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> e : fields.entrySet())
			form.append(form.length() == 0 ? "" : "&").append(OAuthRequest.encode(e.getKey())).append('=').append(OAuthRequest.encode(e.getValue()));
		// UPLOAD is a multipart POST of the builder's parts; they are not signed
		boolean upload = method.equalsIgnoreCase("UPLOAD"), post = upload || method.equalsIgnoreCase("POST"), asForm = post && body == null && !upload;
		if (!asForm && form.length() > 0)
			url += (url.contains("?") ? "&" : "?") + form;
		try {
			HttpRequest.Builder rb = HttpRequest.newBuilder(URI.create(url))
				.header("Authorization", oauth.getAuthorization(post ? "POST" : method, url, asForm ? fields : Map.of()));
			String boundary = "----" + Long.toHexString(System.nanoTime());
			if (upload)
				rb.header("Content-Type", "multipart/form-data; boundary=" + boundary).POST(HttpRequest.BodyPublishers.ofByteArray(builder.multipart(boundary)));
			else if (post)
				rb.header("Content-Type", asForm ? "application/x-www-form-urlencoded" : "application/json")
					.POST(HttpRequest.BodyPublishers.ofString(asForm ? form.toString() : body));
			else
				rb.method(method.toUpperCase(), HttpRequest.BodyPublishers.noBody());
			HttpResponse<String> resp = factory.getClient(s, followRedirects).send(rb.build(), HttpResponse.BodyHandlers.ofString());
			builder.contentType = resp.headers().firstValue("Content-Type").orElse("");
			if (checkStatus && resp.statusCode() >= 400)
				throw error(resp.statusCode(), resp.body());
			return resp.body();
		} catch (FilterException e) {
			throw e;
		} catch (Exception e) {
			throw new FilterException("HTTP", ErrorUtil.getMessage(e), e);
		}
	}

	/** The service's error body {"errors":[{"code":..,"message":..}]} as an exception; else the status and body. */
	private static FilterException error(int status, String body)
	{
		try {
			JsonNode first = new ObjectMapper().readTree(body).path("errors").path(0);
			if (first.has("message"))
				return new FilterException(first.path("code").asText("" + status), first.path("message").asText());
		} catch (Exception e) {
			// not JSON: the body itself is the message
		}
		return new FilterException("" + status, body);
	}

	/** The call's URL, its scheme and host replaced by the connection property api_base_url when that is set. */
	static String resolve(TaskRequest task, String url)
	{
		String base = new ConfigProperties(task.getContext().settings.configString).get("api_base_url");
		if (StringUtils.isEmpty(base))
			return url;
		URI u = URI.create(url);
		return base.replaceAll("/+$", "") + u.getRawPath() + (u.getRawQuery() == null ? "" : "?" + u.getRawQuery());
	}
}
