/*
 * Script element for "else" under any of four namespace prefixes. The constructor rejects it
 * unless its parent's element is an if, case, equals or exists element and it carries no
 * attributes, throwing BaseQueryError with the resolved name. process runs the child elements in
 * order between enter and exit on the visitor.
 */
package SyneLia;

import java.util.Enumeration;

public class ValueElement implements ScriptElement
{

	static final HostUrlResolver NAMESPACES = new HostUrlResolver("else", "rsb:else", "api:else", "arc:else");

	private String elementName = null;

	private ParseContext node;

	public ValueElement(ParseContext ctx) throws BaseQueryError
	{
		this.node = ctx;
		this.elementName = NAMESPACES.resolveUrl(ctx);

		ContextManager.attach(this.node.getParent());

		if (this.node.getParent().element instanceof IfElement || this.node.getParent().element instanceof CaseElement || this.node.getParent().element instanceof EqualsElement || this.node.getParent().element instanceof ExistsElement)
		{
			// VALID ELEMENTS AS CHILDREN
		}
		else
			throw new BaseQueryError(getElementName(), getElementName() + " can not be used here.", this.node);

		if (node.attributes != null && node.attributes.size() != 0)
		{
			throw new BaseQueryError(getElementName(), getElementName() + " should not have any attributes.", this.node);
		}
	}

	@Override
	public void process(ScriptContext visitor) throws TaskException
	{
		visitor.setLine(node.line);
		visitor.enter(this);
		try
		{
			// Children whose element is null are skipped.
			for (Enumeration<ParseContext> e = this.node.getChildren().elements(); e.hasMoreElements();)
			{
				ParseContext ctx = e.nextElement();
				ScriptElement element = (ScriptElement) ctx.element;
				if (element != null)
					element.process(visitor);
			}
		}
		catch (TaskException et)
		{
			// The error is reported against this element and then rethrown; the finally block
			// calls exit either way.
			visitor.reportError(this, et);
			throw et;
		}
		finally
		{
			visitor.exit(this);
		}
	}

	public String getElementName()
	{
		return elementName;
	}
}
