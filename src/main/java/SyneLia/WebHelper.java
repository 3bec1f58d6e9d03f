package SyneLia;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** Helpers of the connector for the web side: TLS version lists, ids, the current request's URL, item names. */
public class WebHelper
{
	private static final String ITEM_NAME = "[A-Za-z_][\\w.-]*(:[\\w.-]+)?(#\\d*)?(@[\\w.-]+)?";

	/** A list such as "TLSv1.2,TLSv1.3" as a mask of TlsVersions bits. */
	public static int parseProtocols(String list)
	{
		int mask = 0;
		for (String name : StringUtils.split(list, ","))
			for (int i = 0; i < TlsVersions.names.length; i++)
				if (TlsVersions.names[i].equalsIgnoreCase(name.trim()))
					mask |= TlsVersions.masks[i];
		return mask;
	}

	/** A stable id for a path. */
	public static String createId(String path)
	{
		return UUID.nameUUIDFromBytes(StringUtils.orDefault(path, "").getBytes(StandardCharsets.UTF_8)).toString();
	}

	/** The URL of the HTTP request this thread serves, without its query; "" outside one. */
	public static String getBaseUrl()
	{
		RequestHolder holder = RequestRegistry.current();
		if (holder == null || holder.getRequest() == null || holder.getRequest().getUrl() == null)
			return "";
		String url = holder.getRequest().getUrl();
		return url.contains("?") ? url.substring(0, url.indexOf('?')) : url;
	}

	/** The name if it is an item name as it stands (with its optional ns:, #index and @attribute parts), else null. */
	public static String lookupName(String name)
	{
		return name != null && name.matches(ITEM_NAME) ? name : null;
	}
}
