/*
 * Gets OAuth tokens for a session and stores them in the OAuthSession fields. For OAuth 2,
 * authorize posts once to the token URL with Basic client credentials. For OAuth 1.0a it can run
 * requestToken and consent, which waits on a local HTTP listener at the callback URL for the
 * browser redirect, and then trades the verifier for an access token. Every post goes through
 * call, which parses a form or JSON reply and throws, keeping the body, when no token comes back.
 * The settings object is shared state: requestToken leaves the request token and secret there for
 * consent and for the exchange.
 */
package SyneLia;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;
import java.awt.Desktop;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Signs in to the service: OAuth 1.0a (request token, the user's consent in a browser, access token) or OAuth 2 client credentials. */
public class AuthFlow
{
	/**
	 * The endpoints of the three OAuth 1.0a steps; the authorize URL is resolved through the
	 * request before it is used.
	 */
	static final String REQUEST_TOKEN_URL = "https://api.twitter.com/oauth/request_token";
	static final String AUTHORIZE_URL = "https://api.twitter.com/oauth/authorize";
	static final String ACCESS_TOKEN_URL = "https://api.twitter.com/oauth/access_token";
	private static final Logger LOG = Logger.getLogger("SyneLia");

	/**
	 * Fills in the access token and its secret of settings: OAuth 2 from the token URL; else mode 1 asks the user's consent
	 * in a browser (its URL logged), mode 0 exchanges the token given with setAuthToken (inputs authkey and verifier).
	 */
	public static void authorize(OAuthSession settings, TaskRequest request, boolean openBrowser, int mode) throws TaskException
	{
		// Only the client profile is handled for OAuth 2; any other profile throws before a
		// request is made.
		if ("2.0".equals(settings.oauthVersion)) {
			if (!"client".equals(settings.clientProfile))
				throw new TaskException("Auth", "Unsupported OAuth 2 client profile [" + settings.clientProfile + "].");
			// The Basic credentials are the encoded client id and secret joined by a colon, as
			// UTF-8 bytes in Base64.
			final String basic = Base64.getEncoder().encodeToString((OAuthRequest.encode(settings.clientId) + ":"
				+ OAuthRequest.encode(settings.clientSecret)).getBytes(StandardCharsets.UTF_8));
			// This anonymous subclass replaces the authorization header with the fixed Basic value
			// for every method and URL.
			OAuthRequest oauth = new OAuthRequest(request.getSession(), settings) {
				public String getAuthorization(String method, String url, Map<String, String> params)
				{
					return "Basic " + basic;
				}
			};
			// A bearer access_token has no secret, so tokenSecret is cleared.
			settings.accessToken = call(settings, request, oauth, settings.tokenUrl, settings.parameters).get("access_token");
			settings.tokenSecret = null;
			return;
		}
		settings.appOnly = false;
		String verifier;
		// Mode 1 runs the whole interactive flow. Any other mode takes the request token from
		// authToken, and its secret and the verifier from the request's authkey and verifier
		// properties.
		if (mode == 1) {
			requestToken(settings, request);
			verifier = consent(settings, request, openBrowser);
		} else {
			settings.accessToken = settings.authToken;
			settings.tokenSecret = request.getProperty("authkey");
			verifier = request.getProperty("verifier");
		}
		Hashtable<String, String> params = new Hashtable<String, String>();
		// A missing verifier is sent as an empty string, not left out.
		params.put("oauth_verifier", StringUtils.orDefault(verifier, ""));
		// This request is built from settings, which now hold the request token and secret; the
		// reply's tokens then replace them.
		Map<String, String> reply = call(settings, request, new OAuthRequest(request.getSession(), settings), ACCESS_TOKEN_URL, params);
		settings.accessToken = reply.get("oauth_token");
		settings.tokenSecret = reply.get("oauth_token_secret");
	}

	/** Gets a request token for the callback URL, which settings then hold; gives the URL where the user consents. */
	static String requestToken(OAuthSession settings, TaskRequest request) throws TaskException
	{
		// The tokens are cleared first so no earlier user token is in settings while the request
		// token is fetched.
		settings.appOnly = false;
		settings.accessToken = null;
		settings.tokenSecret = null;
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("oauth_callback", settings.callbackUrl);
		Map<String, String> reply = call(settings, request, new OAuthRequest(request.getSession(), settings), REQUEST_TOKEN_URL, params);
		settings.accessToken = reply.get("oauth_token");
		settings.tokenSecret = reply.get("oauth_token_secret");
		// The returned URL carries the new request token; consent builds the same URL itself.
		return DefaultRequestHandler.resolve(request, AUTHORIZE_URL + "?oauth_token=" + OAuthRequest.encode(settings.accessToken));
	}

	/** Posts a sign-in call; its reply (a form, or JSON) must hold a token. */
	private static Map<String, String> call(OAuthSession settings, TaskRequest request, OAuthRequest oauth, String url, Hashtable params) throws TaskException
	{
		// pb goes to the handler and afterwards gives the reply's content type, which decides
		// between JSON and form parsing.
		ParamsBuilder pb = new ParamsBuilder(oauth);
		String body = request.getContext().getConnector().getRequestHandler().request(pb, oauth, request.getSession(), "POST", url, params, request, false, null, false);
		Map<String, String> reply = new HashMap<String, String>();
		try {
			// For JSON, each top-level field is kept as text; otherwise the body is split into &
			// separated key=value pairs.
			if (StringUtils.contains(pb.getContentType(), "json", true))
				new ObjectMapper().readTree(body).fields().forEachRemaining(e -> reply.put(e.getKey(), e.getValue().asText()));
			else
				reply.putAll(form(body));
		} catch (Exception e) {
			// not a reply with tokens
		}
		// Success needs a non-empty oauth_token or access_token. Otherwise the raw body and
		// content type are kept on settings and the body is added to the failure message. A parse
		// failure above also ends here, with an empty map.
		if (StringUtils.isEmpty(reply.get("oauth_token")) && StringUtils.isEmpty(reply.get("access_token"))) {
			settings.responseBody = body;
			settings.contentType = pb.getContentType();
			throw new TaskException("Auth", settings.failureMessage + " " + body);
		}
		return reply;
	}

	/** Shows the user the consent page and waits for the service to send the browser back to the callback URL. */
	private static String consent(OAuthSession settings, TaskRequest request, boolean openBrowser) throws TaskException
	{
		URI callback = URI.create(settings.callbackUrl);
		CompletableFuture<Map<String, String>> answer = new CompletableFuture<Map<String, String>>();
		HttpServer listener;
		try {
			// The listener binds the callback URL's host and port, or port 80 when the URL has
			// none. A busy port or a bad host fails here as TaskException.
			listener = HttpServer.create(new InetSocketAddress(callback.getHost(), callback.getPort() < 0 ? 80 : callback.getPort()), 0);
		} catch (Exception e) {
			throw new TaskException("Auth", "Cannot listen at the callback URL " + settings.callbackUrl + ": " + ErrorUtil.getMessage(e), e);
		}
		// Only the callback path, or / when it is empty, is served; the handler passes its result
		// to answer.
		listener.createContext(StringUtils.defaultIfEmpty(callback.getPath(), "/"), ex -> {
			Map<String, String> q = form(ex.getRequestURI().getRawQuery());
			// Only a request with oauth_verifier or denied counts as the redirect. Anything else
			// gets a 404 with no body and leaves the wait running.
			boolean back = q.containsKey("oauth_verifier") || q.containsKey("denied");
			// Accepted only when oauth_token matches the request token in settings and the
			// verifier is non-empty; for example, denied alone completes answer with null.
			boolean ok = settings.accessToken.equals(q.get("oauth_token")) && !StringUtils.isEmpty(q.get("oauth_verifier"));
			byte[] page = ("<html><body>" + (ok ? settings.successMessage : settings.failureMessage) + "</body></html>").getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			// A length of -1 sends no body.
			ex.sendResponseHeaders(back ? 200 : 404, back ? page.length : -1);
			if (back)
				ex.getResponseBody().write(page);
			ex.close();
			if (back)
				answer.complete(ok ? q : null);
		});
		listener.start();
		try {
			String url = DefaultRequestHandler.resolve(request, AUTHORIZE_URL + "?oauth_token=" + OAuthRequest.encode(settings.accessToken));
			LOG.log(Level.INFO, "Authorize the application in a browser at {0}", url);
			if (openBrowser && Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
				Desktop.getDesktop().browse(URI.create(url));
			// Waits at most five minutes; a timeout becomes a TaskException carrying
			// failureMessage.
			Map<String, String> q = answer.get(5, TimeUnit.MINUTES);
			if (q == null)
				throw new TaskException("Auth", settings.failureMessage + " The authorization was denied.");
			return q.get("oauth_verifier");
		} catch (TaskException e) {
			throw e;
		} catch (Exception e) {
			throw new TaskException("Auth", settings.failureMessage + " " + ErrorUtil.getMessage(e), e);
		} finally {
			// The listener is always stopped, which frees the callback port for the next sign-in.
			listener.stop(0);
		}
	}

	/**
	 * Splits on & and each pair at its first '=', decoding both sides: "a=1&b" gives a=1 and b="".
	 * A later duplicate key overwrites an earlier one.
	 */
	private static Map<String, String> form(String text)
	{
		Map<String, String> out = new HashMap<String, String>();
		for (String p : StringUtils.split(text, "&")) {
			String[] kv = p.split("=", 2);
			out.put(StringUtils.decode(kv[0]), kv.length > 1 ? StringUtils.decode(kv[1]) : "");
		}
		return out;
	}
}
