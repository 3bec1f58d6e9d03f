/*
 * Checks at construction that the element sits directly under a call or enum element and has no
 * attributes, and throws BaseQueryError otherwise. When visited, it sets the visitor's path,
 * enters, visits each child element in order, then exits.
 */
package SyneLia;

import java.util.Enumeration;

public class ElementNode implements ScriptElement
{
	static final HostUrlResolver VALID_NAMES = new HostUrlResolver("last", "rsb:last", "api:last", "arc:last");
	private ParseContext node = null;
	private String name = null;
	
	public ElementNode(ParseContext node) throws BaseQueryError
	{
		// Initialize.
		this.node = node;
		
		// The name is resolved from the node against the accepted aliases, and the error messages
		// below use it.
		this.name = VALID_NAMES.resolveUrl(node);

		// Verify the parent element.
		ContextManager.attach( this.node.getParent() );
		if (!(this.node.getParent().element instanceof CallElement) && !(this.node.getParent().element instanceof EnumElement))
		{
			throw new BaseQueryError(getName(), getName() + " can only be within " + HostUrlResolver.withScheme(getName(), "call") + " or " + HostUrlResolver.withScheme(getName(), "enum") + ".", this.node);	
		}
		
		// Check if there are no attributes.
		if (!(node.attributes == null || node.attributes.size() == 0))
		{
			throw new BaseQueryError(getName(), getName() + " should not have any attributes.", this.node);	
		}
	}

	/*
	 * Return the name of the element.
	 */
	public String getName()
	{
		return this.name;
	}

	/*
	 * Visit all the subnodes and process them.
	 */
	@Override
	public void accept( ScriptContext visitor ) throws FilterException
	{
		String xPath = this.node.path;

		visitor.setPath( xPath );
		visitor.enter( this );

		try
		{
			// Call process on all subnodes.
			Enumeration<ParseContext> subNodeList = this.node.getChildren().elements();
			while( subNodeList.hasMoreElements() )
			{
				ParseContext node = subNodeList.nextElement();
				ScriptElement element = (ScriptElement)node.element;

				// Children with no attached element are skipped rather than treated as errors.
				if ( element != null ) 
					element.accept( visitor );
			}
		}
		catch( FilterException rs )
		{
			// A child's failure is reported against this element before it is rethrown, and the
			// finally block still calls exit, so every enter is paired with an exit.
			visitor.reportError( this, rs );
			throw rs;
		}
		finally
		{
			visitor.exit( this );
		}
	}
}
