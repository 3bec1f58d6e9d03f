package SyneLia;

/** The text of a namespace declaration, xmlns:prefix="uri". */
public class NamespaceDeclaration
{
	public String text;

	public void parse(String prefix, String uri)
	{
		text = "xmlns:" + prefix + "=\"" + XmlUtil.escape(uri) + "\"";
	}
}
