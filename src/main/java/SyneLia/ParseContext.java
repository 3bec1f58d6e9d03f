package SyneLia;

import java.util.Vector;

/** A tag of a parsed script: its name, attributes, place and children, and the object made for it. */
public class ParseContext
{
	public final StringBuffer content = new StringBuffer();
	/** The object made for the tag; both hold it. */
	public Object node, element;
	public Vector<HeaderField> attributes;
	public ScriptLocation source;
	public final String qName;
	public int line;
	public String path;
	public ScriptDocument includedScript;
	final ParseSession session;
	private ParseContext parent;
	private final String prefix, local;
	private final Vector<ParseContext> children = new Vector<ParseContext>();

	/** The namespace, its declarations, the column and the offset are not kept: tags are told apart by prefix. */
	public ParseContext(ParseContext parent, String nsUri, String qName, String prefix, String local, Vector attrs,
		Vector nsDecls, int line, int column, ParseSession session, int offset)
	{
		this.parent = parent;
		this.qName = qName;
		this.prefix = prefix;
		this.local = local;
		this.attributes = attrs;
		this.line = line;
		this.session = session;
		path = parent == null ? "" : parent.path + "/" + qName;
		if (session != null)
			source = new ScriptLocation(session.baseUri, session.scriptName);
	}

	public void addChild(ParseContext child)
	{
		children.add(child);
	}

	public void setParent(ParseContext parent)
	{
		this.parent = parent;
	}

	public ParseContext getParent()
	{
		return parent;
	}

	public Vector<ParseContext> getChildren()
	{
		return children;
	}

	public ParseContext getRoot()
	{
		ParseContext root = this;
		while (root.parent != null)
			root = root.parent;
		return root;
	}

	public String getPrefix()
	{
		return prefix;
	}

	/** The local name of the tag. */
	public String getHost()
	{
		return local;
	}
}
