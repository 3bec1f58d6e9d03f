package SyneLia;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import org.apache.commons.text.StringEscapeUtils;

public class XmlUtil
{
	/** The namespace of names whose prefix declares none. */
	static final String ANONYMOUS = "http://www.feedhub.example/ns?FeedOps/v2/anonymous/";

	public static String escape(String text)
	{
		return StringEscapeUtils.escapeXml10(text);
	}

	public static Enumeration keys(Map map)
	{
		return Collections.enumeration(map.keySet());
	}

	/** The xmlns declarations of the prefixes the item uses that declared lacks (all of them with redeclare); new ones go into declared. */
	public static String declareNamespaces(HttpSession item, Hashtable declared, boolean redeclare)
	{
		StringBuilder out = new StringBuilder();
		NamespaceDeclaration ns = new NamespaceDeclaration();
		for (String name : item.getNames()) {
			String element = name.split("@", -1)[0];
			int colon = element.indexOf(':');
			String prefix = colon > 0 ? element.substring(0, colon) : null;
			if (prefix == null || prefix.equals("rss") || prefix.equals("xmlns") || out.indexOf(" xmlns:" + prefix + "=") >= 0)
				continue;
			if (declared.get(prefix) == null) {
				String uri = item.resolveNamespace(prefix);
				ns.parse(prefix, uri != null ? uri : ANONYMOUS);
				declared.put(prefix, ns.text);
			} else if (!redeclare) {
				continue;
			}
			out.append(' ').append(declared.get(prefix));
		}
		return out.toString();
	}
}
