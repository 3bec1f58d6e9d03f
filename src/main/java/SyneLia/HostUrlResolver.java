/*
 * Maps the scheme prefixes rsb, api and arc to configured URLs. Any other prefix becomes
 * "prefix:host". resolveUrl takes its prefix and fallback host from a parse context, while urlFor
 * takes the prefix from a reference string. matchesHost compares a name, ignoring case, with the
 * default host and the aliases. Static helpers extract a scheme, test for the three known ones,
 * apply a scheme to a URL, and register the three schemes on a parse session.
 */
package SyneLia;

public class HostUrlResolver {
	private String defaultHost;
	private String rsbUrl;
	private String apiUrl;
	private String arcUrl;
	private String[] aliases;
	
	public HostUrlResolver(String hostname, String rsburl, String apiurl, String arcurl, String ... aliases) {
		defaultHost = hostname;
		rsbUrl = rsburl;
		apiUrl = apiurl;
		arcUrl = arcurl;
		this.aliases = aliases;
	}

	public String resolveUrl(ParseContext pc) {
		// Uses rsb when there is no context or its prefix is empty.
		String base = "rsb";
		if (pc != null && !StringUtils.isEmpty(pc.getPrefix())) {
			base = pc.getPrefix();
		}
		
		String url = null;
		if ("rsb".equals(base)) {
			url = rsbUrl;
		} else if ("api".equals(base)) {
			url = apiUrl;
		} else if ("arc".equals(base)) {
			url = arcUrl;
		} else {
			url = base + ":" + defaultHost;
		}

		// A known prefix whose configured URL is empty falls back to "prefix:host", using the
		// context's host when there is a context. For example, prefix "api" with no apiUrl and
		// context host "h" gives "api:h".
		if (StringUtils.isEmpty(url)) {
			String hostInfo = defaultHost;
			if (pc != null) {
				hostInfo = pc.getHost();
			}
			url = base + ":" + hostInfo;
		}
		
		return url;
	}
	
	/**
	 * Unlike resolveUrl, this returns the configured URL even when it is null or empty.
	 */
	public String urlFor(String ref) {
		String base = getScheme(ref);
		String url = null;
		if ("rsb".equals(base)) {
			url = rsbUrl;
		} else if ("api".equals(base)) {
			url = apiUrl;
		} else if ("arc".equals(base)) {
			url = arcUrl;
		} else {
			url = base + ":" + defaultHost;
		}

		return url;
	}
	
	public boolean matchesHost(String url) {
		if (url == null) {
			return false;
		}

		if (StringUtils.equalsIgnoreCase(url, defaultHost)) {
			return true;
		}

		if (aliases != null) {
			for (int i = 0;i < aliases.length;i++) {
				if (StringUtils.equalsIgnoreCase(url, aliases[i])) {
					return true;
				}
			}
		}

		return false;
	}
	
	/**
	 * Returns the text before the first colon, or rsb when there is no colon or the colon is
	 * first. "api:x" gives "api" and ":x" gives "rsb".
	 */
	public static String getScheme(String url) {
		String scheme = "rsb";
		if (!StringUtils.isEmpty(url)) {
			int idx = url.indexOf(':');
			if (idx > 0) {
				scheme = url.substring(0, idx);
			}
		}
		
		return scheme;
	}
	
	public static boolean hasKnownScheme(String url) {
		return (url != null && (url.startsWith("rsb:") || url.startsWith("api:") || url.startsWith("arc:")));
	}
	
	/**
	 * Prefixes url with the reference's scheme, and returns an empty url unchanged. ("arc:a", "b")
	 * gives "arc:b", and a reference without a scheme gives "rsb:b".
	 */
	public static String withScheme(String refUrl, String url) {
		if (StringUtils.isEmpty(url)) {
			return url;
		}
		
		return getScheme(refUrl) + ":" + url;
	}
	
	public static void registerSchemes(ParseSession session) {
		if (session == null) {
			return;
		}

		session.register("rsb:");
		session.register("api:");
		session.register("arc:");
	}
}
