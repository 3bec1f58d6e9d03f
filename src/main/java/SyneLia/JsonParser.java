package SyneLia;

/**
 * This is the parser class for JSON data streams.
 */
public class JsonParser implements JsonCallbacks
{
	/**
	 * The instance of the JSON parsing engine that does the actual work.
	 */
	private JsonEngine parser = null;
	
	/**
	 * This is the handler that will get all of the parsed JSON notifications.
	 */
	private JsonHandler handler = null;
	
	/**
	 * Creates a default JSON Parser instance.
	 */
	public JsonParser()
	{
		this(null);
	}
	
	/**
	 * Creates a new JSON Parser instance with the specified handler to get notifications.
	 * 
	 * @param parserHandler The specified handler for parsing events.
	 */
	public JsonParser(JsonHandler parserHandler)
	{
		this(parserHandler, null);
	}
	
	/**
	 * Creates a new JSON Parser instance with the specified handler and object ownership.
	 * 
	 * @param parserHandler The specified handler for parsing events.
	 * @param owner The owner of the object.
	 */
	public JsonParser(JsonHandler parserHandler, Object owner)
	{
		handler = parserHandler;
		
		try
		{
			parser = new JsonEngine(this, owner == null ? this : owner);
			// Reset the engine options.
			parser.configuring = true;
			parser.setValidate(false);
			parser.setNamespaceAware(true);
			parser.setEncoding("");
		    parser.setNamespace("");
		    parser.setInputText("");
		    parser.setInputPath("");
		    parser.setOverwrite(false);
			parser.setBuildTree(true);
			parser.setOutputText("");
			parser.setOutputPath("");
			parser.setRootName("");
			parser.setSelector("");
		}
		catch(CryptoModeException ex) { }
		
		parser.configuring = false;
	}
	
	/**
	 * Sets the handler for parsing events.
	 * 
	 * @param parserHandler The specified handler for parsing events.
	 */
	public void setHandler(JsonHandler parserHandler)
	{
		handler = parserHandler;
	}
	
	/**
	 * This sets the parser to be namespace aware if set to true.
	 * 
	 * @param isAware If true, this will set the source to be namespace aware.
	 */
	public void setNamespaceAware(boolean isAware)
	{
	    try 
	    {
			parser.setNamespaceAware(isAware);
		}
	    catch (CryptoModeException ex) 
	    {
			throw new RuntimeSendException(ex);
		}
	}
	
	/**
	 * Set the encoding of the JSON document stream being parsed.
	 * 
	 * @param encoding The encoding scheme for the JSON document stream.
	 */
	public void setEncoding(String encoding)
	{
	    try 
	    {
			parser.setEncoding(encoding);
		}
	    catch (CryptoModeException ex)
	    {
			throw new RuntimeSendException(ex);
		}
	}
	
	/**
	 * Set the namespace for the JSON document.
	 * 
	 * @param namespace The specified namespace.
	 */
	public void setNamespace(String namespace)
	{
	    try 
	    {
			parser.setNamespace(namespace);
		}
	    catch (CryptoModeException ex) 
	    {
			throw new RuntimeSendException(ex);
		}
	}
	
	/**
	 * Returns the field count.
	 * 
	 * @return The number of fields.
	 */
	public int getCount() 
	{
		return parser.getFields().size();
	}
	
	/**
	 * Returns the name of the current field being parsed.
	 * 
	 * @param pos The position in the document of the current field.
	 * @return The name of the current field in the JSON document.
	 */
	public String getNameAt(int pos) 
	{
		return parser.getFields().elementAt(pos).getName();	
	}
	
	/**
	 * Returns the value of the current field being parsed.
	 * 
	 * @param pos The position in the document of the current field.
	 * @return The value of the current field in the JSON document.
	 */
	public String getValueAt(int pos) 
	{
		return parser.getFields().elementAt(pos).getValue();
	}
	
	/**
	 * Returns the name of the root node in the JSON document.
	 * 
	 * @return The name of the root node.
	 */
	public String getRootName() 
	{
		return parser.getRootName();
	}
	
	/**
	 * Returns the current depth of the document being parsed.
	 * 
	 * @return The depth of the current JSON document being parsed.
	 */
	public int getDepth() 
	{
		return parser.getDepth();
	}
	
	/**
	 * Returns the current type of the document being parsed.
	 * 
	 * @return The current type of the JSON document.
	 */
	public String getType() 
	{
		try 
		{
			/** Get the current type. */
			int type = parser.getType();
			/** Figure out what we should return. */
			switch(type) 
			{
				case 0 : return "OBJECT";
				case 1 : return "ARRAY";
				case 2 : return "STRING";
				case 3 : return "NUMBER";
				case 4 : return "BOOL";
				case 5 : return "NULL";
				default : { throw new CryptoModeException("The Enum value '" + type + "' is invalid."); }
			}
		} 
		catch (CryptoModeException ex) 
		{
			throw new RuntimeSendException(ex);
		}
	}
	
	/**
	 * Returns the text of the current object.
	 * 
	 * @return The value of the current object we are on.
	 */
	public String getText() 
	{
		return parser.getText();
	}
	
	public void setRootName(String name)
	{	
	    try 
	    {
			parser.setRootName(name);
		} 
	    catch (CryptoModeException ex) 
		{
			throw new RuntimeSendException(ex);
		}
	}
	
	/**
	 * Will returns the current value of the element as a string.
	 * 
	 * @return The current value as a string.
	 */
	public String getValue()
	{
		return parser.getValue();
	}
	
	/**
	 * Passes the specified characters to the parsing engine.
	 * 
	 * @param chars The characters found in the current document.
	 * @param start The start point of what we want to get.
	 * @param length The number of characters to get from the current document.
	 */
	public void characters(char[] chars, int start, int length) 
	{
	    try 
	    {
			parser.characters(chars, start, length);
		} 
	    catch (CryptoModeException ex)
		{
			throw new RuntimeSendException(ex);
		}
	}
	
	/**
	 * Returns the JSON associated to the specified field attribute.
	 * 
	 * @param name The specified name of the field to get the inner JSON from.
	 * @return The inner JSON document contained in the attributes.
	 */
	public String getAttributeValue(String name)
	{
		try 
		{
			return parser.getAttributeValue(name);
		} 
		catch (CryptoModeException ex) 
		{
			throw new RuntimeSendException(ex);
		}
	}
	
	/**
	 * Returns the size at the specified parse location.
	 * 
	 * @param pos The position to get the size from.
	 * @return The size at the specified parse location.
	 */
	public int getSizeAt(int pos)
	{
		try 
		{		
			return parser.getSizeAt(pos);
		}
		catch (CryptoModeException ex) 
		{
			throw new RuntimeSendException(ex);
		}
	}
	
	/**
	 * Returns the JSON at this specified parse location.
	 * 
	 * @param pos The position to get the JSON from.
	 * @return The JSON associated with the specified parse location.
	 */
	public String getTextAt(int pos)
	{
		try 
		{
			return parser.getTextAt(pos);
		} 
		catch (CryptoModeException ex) 
		{
			throw new RuntimeSendException(ex);
		}
	}
	
	public int getLineNumber() 
	{
	    try 
	    {
			return parser.getLineNumber();
		}
	    catch (CryptoModeException ex) 
	    {
			throw new RuntimeSendException(ex);
		}
	}
	
	public boolean hasAttribute(String name)
	{
		try 
		{
			return parser.hasField(name);
		} 
		catch (CryptoModeException ex) 
		{
			throw new RuntimeSendException(ex);
		}
	}
	
	/**
	 * Start parsing an object.
	 * 
	 * @throws RuntimeSendException If the parsing engine fails.
	 */
	public void startObject()
	{
	    try 
	    {
			parser.startObject();
		}
	    catch (CryptoModeException ex) 
		{
			throw new RuntimeSendException(ex);
		}
	}
	
	/**
	 * Ends the parsing for the current object.
	 * 
	 * @throws RuntimeSendException If the parsing engine fails.
	 */
	public void endObject()
	{
	    try 
	    {
			parser.endObject();
		}
	    catch (CryptoModeException ex) 
		{
			throw new RuntimeSendException(ex);
		}
	}
	
	/**
	 * Returns if this node has the named field.
	 * 
	 * @param name Name of the field to check for.
	 * @return True if the field exists, otherwise false.
	 * @throws RuntimeSendException If there is a problem processing the request.
	 */
	public boolean hasField(String name)
	{
	    try 
	    {
			return parser.hasField(name);
		} 
	    catch (CryptoModeException ex) 
	    {
			throw new RuntimeSendException(ex);
		}
	}
	
	/*
	*  Closes the parsing engine.
	*/
	public void close()
	{
	    try 
	    {
			if (parser != null) 
				parser.close();
		}
	    catch (CryptoModeException ex)
		{
			throw new RuntimeSendException(ex);
		}
	}

	/**
	 * Signals the start of the document.
	 * 
	 * @param rootName The name of the root node in the JSON document.
	 */
	@Override
	public void onDocumentStart(String rootName)
	{
		if ( handler != null ) 
			handler.onDocumentStart( rootName );
	}
	
	/**
	 * Signals there is a end node in the JSON document.  This means that the document is has been parsed.
	 */
	@Override
	public void onDocumentEnd()
	{
		if ( handler != null ) 
			handler.onDocumentEnd();
	}
	
	/**
	 * Signals the start of a JSON object in the document.
	 * 
	 * @param name The name of the JSON object.
	 */
	@Override
	public void onObjectStart(String name)
	{
		if ( handler != null ) 
			handler.onObjectStart( name );
	}
	
	/**
	 * Signals a field in the document.
	 * 
	 * @param type The type of the current field.
	 * @param field The name of the current field.
	 */
	@Override
	public void onField(int type, String field)
	{
		if ( handler != null ) 
			handler.onField( type, field );
	}
	
	/**
	 * Sends the signal that a current field has ended.
	 * 
	 * @param field The name of the field.
	 */
	@Override
	public void onFieldEnd(String field)
	{
		if ( handler != null ) 
			handler.onFieldEnd( field );
	}
	
	/**
	 * Signals the start of the named element.
	 * 
	 * @param name The name of the element that has started.
	 */
	@Override
	public void onElementStart(String name)
	{
		if ( handler != null ) 
			handler.onElementStart( name );
	}
	
	/**
	 * The signal that is sent if a document is empty.
	 */
	@Override
	public void onEmptyDocument()
	{
		if ( handler != null ) 
			handler.onEmptyDocument();
	}
	
	/**
	 * Signals the end of the named element.
	 * 
	 * @param name The name of the element that has ended.
	 */
	@Override
	public void onElementEnd(String name)
	{
		if ( handler != null ) 
			handler.onElementEnd( name );
	}
	
}
