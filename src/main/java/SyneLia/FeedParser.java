package SyneLia;

import java.io.StringReader;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a feed given in parts: when its error code is first asked for, the whole text is parsed and each RSS item
 * or Atom entry becomes a row of the context. A child element gives its text under its name ("name#" for more),
 * each of its attributes under "name@attr".
 */
public class FeedParser
{
	private final ScriptContext context;
	private final StringBuilder text = new StringBuilder();
	private boolean parsed;
	private String errorCode, errorMessage;

	public FeedParser(ScriptContext context)
	{
		this.context = context;
	}

	public void parse(String part)
	{
		text.append(part);
	}

	public String getErrorCode()
	{
		if (!parsed)
			finish();
		return errorCode;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}

	private void finish()
	{
		parsed = true;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder b = f.newDocumentBuilder();
			b.setErrorHandler(new DefaultHandler());
			Element root = b.parse(new InputSource(new StringReader(text.toString()))).getDocumentElement();
			for (String tag : new String[] { "item", "entry" }) {
				NodeList entries = root.getElementsByTagNameNS("*", tag);
				for (int i = 0; i < entries.getLength(); i++)
					context.rows.add(toItem(entries.item(i)));
			}
		} catch (Exception e) {
			errorCode = "rsb:feed";
			errorMessage = "The feed could not be parsed. " + ErrorUtil.getMessage(e);
		}
	}

	private static HttpSession toItem(Node entry)
	{
		HttpSession item = new HttpSession();
		for (Node n = entry.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() != Node.ELEMENT_NODE)
				continue;
			item.put(n.getNodeName() + "#", n.getTextContent().trim());
			NamedNodeMap attrs = n.getAttributes();
			for (int i = 0; i < attrs.getLength(); i++)
				if (!attrs.item(i).getNodeName().startsWith("xmlns"))
					item.put(n.getNodeName() + "@" + attrs.item(i).getNodeName() + "#", attrs.item(i).getNodeValue());
		}
		return item;
	}
}
