/*
 * Parses a UTF-8 response body as XML with DOCTYPE refused, selects nodes by an XPath, and adds
 * one HttpSession row per node to a list that grows across parse calls. Any parse or XPath failure
 * becomes a FilterException with code 500.
 */
package SyneLia;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Turns an XML response into rows, as JsonResponseParser does JSON: path (an XPath such as "/errors") selects the
 * elements; each is one row holding its child elements' text by name and their attributes as "name@attribute".
 */
public class XmlResponseParser
{
	/**
	 * Rows from every parse call on this parser, in order; nothing here clears it.
	 */
	private final ArrayList<HttpSession> results = new ArrayList<HttpSession>();

	public XmlResponseParser(TaskRequest request)
	{
	}

	public void parse(String body, String path) throws FilterException
	{
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			// Refusing DOCTYPE keeps entity declarations out, so a body that carries one fails as
			// invalid markup.
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Node doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));
			NodeList selected = (NodeList) XPathFactory.newInstance().newXPath().evaluate(path, doc, XPathConstants.NODESET);
			for (int i = 0; i < selected.getLength(); i++) {
				HttpSession row = new HttpSession();
				for (Node c = selected.item(i).getFirstChild(); c != null; c = c.getNextSibling())
					if (c instanceof Element) {
						// Keys end in #: <name lang="en">Ada</name> gives name# = Ada and
						// name@lang# = en; a repeated child name overwrites the earlier value.
						row.put(c.getNodeName() + "#", c.getTextContent());
						NamedNodeMap attrs = c.getAttributes();
						for (int a = 0; a < attrs.getLength(); a++)
							row.put(c.getNodeName() + "@" + attrs.item(a).getNodeName() + "#", attrs.item(a).getNodeValue());
					}
				results.add(row);
			}
		} catch (Exception e) {
			throw new FilterException("500", "Invalid XML markup: " + ErrorUtil.getMessage(e), e);
		}
	}

	public ArrayList<HttpSession> getResults()
	{
		return results;
	}
}
