/*
 * Builds one HttpClient per combination of proxy settings, TLS protocol mask and redirect choice,
 * and caches it in the ConnectionManager's shared map so later calls with the same settings reuse
 * it.
 */
package SyneLia;

import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.ProxySelector;
import java.net.http.HttpClient;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;

/** Makes the HTTP client for an execution's proxy_* and ssl_enabled_protocols settings. */
public class HttpClientFactory
{
	private final ConnectionManager manager;

	public HttpClientFactory(ConnectionManager manager)
	{
		this.manager = manager;
	}

	public HttpClient getClient(ExecutionContext.Settings s, boolean followRedirects) throws Exception
	{
		// Every setting that shapes the client goes into the key; with no proxy settings and
		// sslProtocols 0, String.join writes nulls as text, giving null|null|null|null|null|0|true
		// for followRedirects true.
		String key = String.join("|", s.proxyAuto, s.proxyServer, s.proxyPort, s.proxyUser, s.proxyPassword, "" + s.sslProtocols, "" + followRedirects);
		HttpClient client = manager.clients.get(key);
		if (client != null)
			return client;
		HttpClient.Builder b = HttpClient.newBuilder().followRedirects(followRedirects ? HttpClient.Redirect.NORMAL : HttpClient.Redirect.NEVER);
		// An automatic proxy wins over an explicit server, whose port falls back to 80 through
		// toInt.
		if (StringUtils.toBoolean(s.proxyAuto, false))
			b.proxy(ProxySelector.getDefault());
		else if (!StringUtils.isEmpty(s.proxyServer))
			b.proxy(ProxySelector.of(new InetSocketAddress(s.proxyServer, StringUtils.toInt(s.proxyPort, 80))));
		if (!StringUtils.isEmpty(s.proxyUser))
			b.authenticator(new Authenticator() {
				protected PasswordAuthentication getPasswordAuthentication()
				{
					// Credentials answer only proxy challenges; server authentication requests get
					// null.
					return getRequestorType() != RequestorType.PROXY ? null
						: new PasswordAuthentication(s.proxyUser, StringUtils.orDefault(s.proxyPassword, "").toCharArray());
				}
			});
		// A zero mask keeps the JDK's default protocols.
		if (s.sslProtocols != 0) {
			SSLParameters p = SSLContext.getDefault().getDefaultSSLParameters();
			p.setProtocols(TlsSocketFactory.filterProtocols(s.sslProtocols, SSLContext.getDefault().getSupportedSSLParameters().getProtocols()));
			b.sslParameters(p);
		}
		client = b.build();
		manager.clients.put(key, client);
		return client;
	}
}
