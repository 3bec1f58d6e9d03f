/*
 * Builds the Authorization header for one HTTP call. In app-only mode it returns the stored token
 * as a bearer value; otherwise it collects the oauth_* protocol values, normalizes them with the
 * URL's query and the given parameters into the signature base string, signs that with HMAC-SHA1
 * keyed by the encoded client and token secrets, and writes every oauth_* value, signature
 * included, into the header. encode supplies the RFC 3986 escaping at each step.
 */
package SyneLia;

import java.math.BigInteger;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Signs one call: OAuth 1.0a HMAC-SHA1 (RFC 5849), or a bearer token in app-only mode. */
public class OAuthRequest
{
	private static final SecureRandom RANDOM = new SecureRandom();
	private final OAuthSession settings;

	public OAuthRequest(HttpSession session, OAuthSession settings)
	{
		this.settings = settings;
	}

	/** The Authorization header for the call; url may hold a query, params are the other (query or form) parameters. */
	public String getAuthorization(String method, String url, Map<String, String> params) throws FilterException
	{
		if (settings.appOnly)
			return "Bearer " + settings.accessToken;
		TreeMap<String, String> oauth = new TreeMap<String, String>();
		oauth.put("oauth_consumer_key", settings.clientId);
		// A 130-bit random number in base 36, so each call gets a fresh nonce.
		oauth.put("oauth_nonce", new BigInteger(130, RANDOM).toString(36));
		oauth.put("oauth_signature_method", "HMAC-SHA1");
		oauth.put("oauth_timestamp", "" + System.currentTimeMillis() / 1000);
		// Without an access token, oauth_token is left out of both the signature and the header.
		if (!StringUtils.isEmpty(settings.accessToken))
			oauth.put("oauth_token", settings.accessToken);
		oauth.put("oauth_version", "1.0");

		URI uri = URI.create(url);
		ArrayList<String[]> pairs = new ArrayList<String[]>();
		if (uri.getRawQuery() != null)
			for (String p : uri.getRawQuery().split("&")) {
				String[] kv = p.split("=", 2);
				// Query parts are decoded and then re-encoded, so an already percent-encoded query
				// is not encoded twice; a part without = gets an empty value.
				pairs.add(new String[] { encode(StringUtils.decode(kv[0])), encode(kv.length > 1 ? StringUtils.decode(kv[1]) : "") });
			}
		for (Map<String, String> m : java.util.List.of(params, oauth))
			for (Map.Entry<String, String> e : m.entrySet())
				pairs.add(new String[] { encode(e.getKey()), encode(e.getValue()) });
		// Pairs sort by encoded name, then by encoded value, so repeated names keep a fixed order
		// in the base string.
		pairs.sort(Comparator.<String[], String>comparing(p -> p[0]).thenComparing(p -> p[1]));
		StringBuilder normal = new StringBuilder();
		for (String[] p : pairs)
			normal.append(normal.length() == 0 ? "" : "&").append(p[0]).append('=').append(p[1]);
		int port = uri.getPort();
		String scheme = uri.getScheme().toLowerCase();
		// Scheme and host are lowercased, :80 on http and :443 on https are dropped while a port
		// such as 8080 stays, and the query is left out.
		String base = scheme + "://" + uri.getHost().toLowerCase()
			+ (port == -1 || port == 80 && scheme.equals("http") || port == 443 && scheme.equals("https") ? "" : ":" + port) + uri.getRawPath();
		String text = method.toUpperCase() + "&" + encode(base) + "&" + encode(normal.toString());
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			// A null token secret encodes to "", leaving the key as the encoded client secret
			// followed by &.
			String key = encode(settings.clientSecret) + "&" + encode(settings.tokenSecret);
			mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			oauth.put("oauth_signature", Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8))));
		} catch (Exception e) {
			throw new FilterException("OAuth", ErrorUtil.getMessage(e), e);
		}
		StringBuilder header = new StringBuilder("OAuth ");
		for (Map.Entry<String, String> e : oauth.entrySet())
			header.append(header.length() > 6 ? ", " : "").append(encode(e.getKey())).append("=\"").append(encode(e.getValue())).append('"');
		return header.toString();
	}

	/** Percent-encoding of RFC 3986, as OAuth signs it. */
	public static String encode(String s)
	{
		// URLEncoder writes form encoding; replacing + with %20, * with %2A and %7E with ~ gives
		// RFC 3986 form, e.g. "a b*" becomes "a%20b%2A".
		return s == null ? "" : URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}
}
