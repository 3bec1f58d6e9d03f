package SyneLia;

import java.util.Hashtable;

/** An item as RSS: each value of a name is an element (no prefix: x:, rss: none), "name@attr" its attribute, "@attr" one of the item. */
public class ItemSerializer
{
	public boolean writeAttributes = true;
	private final Hashtable declared;
	private final boolean isChannel;
	private final HttpSession item;

	public ItemSerializer(Hashtable declared, boolean isChannel, HttpSession item)
	{
		this.declared = declared;
		this.isChannel = isChannel;
		this.item = item;
	}

	public String toXml()
	{
		StringBuilder xml = new StringBuilder();
		if (!isChannel)
			xml.append("<item").append(XmlUtil.declareNamespaces(item, declared, true)).append(attributes("", 1)).append(">\n");
		for (String name : item.getNames()) {
			if (name.startsWith("xmlns:") || name.indexOf('@') >= 0)
				continue;
			String element = name.startsWith("rss:") ? name.substring(4) : name.indexOf(':') < 0 ? "x:" + name : name;
			String value;
			for (int i = 1; (value = item.get(name + "#" + i)) != null; i++)
				xml.append('<').append(element).append(attributes(name, i)).append('>').append(XmlUtil.escape(value))
					.append("</").append(element).append(">\n");
		}
		if (!isChannel)
			xml.append("</item>\n");
		return xml.toString();
	}

	/** The index-th values of the attributes of element, as XML attributes. */
	private String attributes(String element, int index)
	{
		StringBuilder out = new StringBuilder();
		for (String name : item.getNames()) {
			String value = item.get(name + "#" + index);
			if (writeAttributes && value != null && name.startsWith(element + "@"))
				out.append(' ').append(name.substring(element.length() + 1)).append("=\"").append(XmlUtil.escape(value)).append('"');
		}
		return out.toString();
	}
}
