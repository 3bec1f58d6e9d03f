/*
 * Streams an RSS 2.0 document in pieces. The first call to writeRecord, writeFooter or writeError
 * writes the header once. The header holds the XML declaration, the rss root with its namespace
 * declarations, the channel start, list sort info, the current operation and the channel's
 * elements. Each record is serialized by ItemSerializer, and the footer closes channel and rss.
 * Text collects in a buffer that flushOutput writes out and replaces after every call. nsDeclared
 * is shared with each serializer so every prefix is declared once. setOperation must run before
 * the header is written for the operation to appear.
 */
package SyneLia;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class RssResponseWriter implements ResponseWriter {  
	
	/**
	 * Ensures the header is written exactly once, whichever write method runs first.
	 */
	private boolean headerWritten = false;    
	/**
	 * When null, this is filled lazily from the script context.
	 */
	public HttpSession channel = null;  
	/**
	 * Takes precedence over the context's output stream in flushOutput.
	 */
	public OutputStream output = null;  
	private StringBuffer xml = new StringBuffer();      
	private Operation currentOp = null;

	private NamespaceDeclaration nsWriter = new NamespaceDeclaration();
	/**
	 * Maps each prefix to its declaration text. Prefixes found here are not declared again, and
	 * the same table is passed to every ItemSerializer.
	 */
	private Hashtable nsDeclared = new Hashtable();
	
	/**
	 * Writes the list sort information for the given fields.
	 *
	 * The prefix of each field is resolved to its namespace URI.
	 *
	 * @param recordInfo field info for the current RSS XML document.
	 */
	private void writeSortInfo(HttpSession recordInfo)
	{
		if (recordInfo == null) {
		   return;
		}

		xml.append("<ls:treatAs>list</ls:treatAs>\n");

		xml.append("<ls:listinfo>\n");
		Vector fields = recordInfo.listNames("*");
		for (int i = 0; i < fields.size(); i++) {
		    String field = (String)fields.elementAt(i);
		    // Fields without a colon, or whose prefix does not resolve, are skipped. A "dc:title"
		    // field with dc resolved yields label and RSBCXMLElement both set to "title".
		    int pos = field.indexOf(':');
		    if (pos != -1) {
		        String ns = recordInfo.resolveNamespace(field.substring(0, pos)); 

		        if (ns != null) {
		            String label = field.substring(pos + 1);
		            xml.append("<ls:sort ns=\"" + ns + "\" label=\"" + 
		                    label + "\" RSBCXMLElement=\"" + label + "\"/>\n");
		        }
		    }
		}
		xml.append("</ls:listinfo>\n");
	}
	
	private void writeHeader(ScriptContext context, HttpSession recordInfoToFilter)
	{
		// Set at the start so the flag is already raised while the header is being built.
		headerWritten = true;
	    xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");      
	    xml.append("<rss version=\"2.0\" ");
	    xml.append("xmlns:rsb=\"http://www.feedhub.example/ns?FeedOps/v2/\" ");
	    xml.append("xmlns:ls=\"http://www.microsoft.com/schemas/rss/core/2005\" ");
	    xml.append("xmlns:dc=\"http://purl.org/dc/elements/1.1/\" ");
	    // The fixed prefixes are recorded so that channel namespaces using the same prefix are not
	    // declared twice on the root.
	    nsDeclared.put("rsb", "xmlns:rsb=\"http://www.feedhub.example/ns?FeedOps/v2/\"");
	    xml.append("xmlns:x=\"http://www.feedhub.example/ns?FeedOps/v2/anonymous/\" ");
	    nsDeclared.put("x", "xmlns:x=\"http://www.feedhub.example/ns?FeedOps/v2/anonymous/\"");
	    nsDeclared.put("ls", "xmlns:ls=\"http://www.microsoft.com/schemas/rss/core/2005\"");
	    nsDeclared.put("dc", "xmlns:dc=\"http://purl.org/dc/elements/1.1/\"");
	    
	    // Declare all of the namespaces and write them to the header.
		if ((context != null) && (channel == null)) {
			channel = context.getChannel(); 
		}
		
		if (channel != null) {
			channel.putDefault("rss:generator", XmlUtil.escape("FeedHub - http://www.feedhub.example"));
		    HashMap map = channel.getNamespaces(); 
		    Enumeration keys = XmlUtil.keys(map);
		    while (keys.hasMoreElements()) {
		        String key = (String)keys.nextElement();
		        
		        String value = (String)map.get(key);
	        	// parse leaves the declaration text in nsWriter.text. Only prefixes not yet known
	        	// are appended, each preceded by a space.
	        	nsWriter.parse(key, value);
		        
	        	if (nsDeclared.get(key) == null) {
	        		nsDeclared.put(key, nsWriter.text);
	        		xml.append(" " + nsWriter.text);		        	
	        	}
		    }

			// Declare the channel's entities.
			xml.append(XmlUtil.declareNamespaces(channel, nsDeclared, false));
		}

		// Declare the record's entities.
		if (recordInfoToFilter != null) {
			xml.append(XmlUtil.declareNamespaces(recordInfoToFilter, nsDeclared, false));
		}
		
		// Add the root of RSS document.
	    xml.append(">");                
	    xml.append("<channel>\n");
	    
	    // When rss:treatas is present, sort info is written only if its value is "list". When it
	    // is absent, sort info is always written whenever record info was given.
	    if (channel != null && channel.getString("rss:treatas", false) != null) {
	    	String treatas = channel.getString("rss:treatas", false);
		    if (treatas.equals("list")) {
		    	writeSortInfo(recordInfoToFilter);
		    }
		    
		    // Remove the treatas property so that it does not get written twice.
		    channel.put("rss:treatas", null);
		} else {
		    writeSortInfo(recordInfoToFilter);
	    }
	    
	    // Write the current operation.
	    if (currentOp != null) {
	    	xml.append(currentOp.toXml());
	    }
	    
	    // Write all the channel elements
	    if (channel != null) {
			// The channel's own properties become channel elements without attributes. Without a
			// channel, only a generator element is written.
			ItemSerializer filteredRecord = new ItemSerializer(nsDeclared, true, channel);
			filteredRecord.writeAttributes = false;
			xml.append(filteredRecord.toXml());
		} else {
		    xml.append("<generator>" + XmlUtil.escape("FeedHub - http://www.feedhub.example") + "</generator>");
		}
	}
	/**
	 * Write the current record to the output stream.
	 * @param context the current context.
	 * @param recordToFilter info for the current record.
	 */
	@Override
	public void writeRecord(ScriptContext context, HttpSession recordToFilter) throws TaskException
	{
		if (!headerWritten) {
			// The first record's info supplies the namespaces and sort fields for the whole
			// header.
			writeHeader(context, recordToFilter);
			headerWritten = true;
		}

		ItemSerializer filteredRecord = new ItemSerializer(nsDeclared, false, recordToFilter);
		
		// Attributes are dropped only when a context says not to include them. A null context
		// keeps the serializer's default.
		if ((context != null) && (!context.state.includeAttributes)) {
			filteredRecord.writeAttributes = false;
		}
		
	    xml.append(filteredRecord.toXml());
	    // Flushing after each record sends the document out incrementally instead of building it
	    // whole.
	    flushOutput(context);
	}
	
	/**
	 * Writes the footer portion of the RSS document.
	 * @throws TaskException
	 */
	public void writeFooter(ScriptContext context) throws TaskException
	{
		if (!headerWritten) {
			writeHeader(context, null);
			headerWritten = true;
		}

		xml.append("</channel>\n");                        
		xml.append("</rss>\n");
	
		flushOutput(context);
	}
	
	private void flushOutput(ScriptContext context) throws TaskException
	{
		try {
			OutputStream out = output;
			// Encoded as UTF-8 to match the encoding named in the XML declaration.
			byte[] data = xml.toString().getBytes(StandardCharsets.UTF_8);
			
			// Write the data to the output stream.
			if ((out == null) && ((context != null) && (context.output != null))) {
				out = context.output;
			}
			
			if (out != null) {
				out.write(data);
				out.flush();
		    }
			
			// Cleared only after a successful write, so after a failure the unsent text stays in
			// the buffer.
			xml = new StringBuffer();    
		} catch (Exception e) {
			throw new TaskException("rsb:rss_repsonse", "Unable to write RSS to the response.The write failed because of the following error." + ErrorUtil.getMessage(e));
		}
	}
	
	/**
	 * Writes an error to the RSS document.
	 * @param context the current context.
	 * @param e the error to write.
	 */
	public void writeError(ScriptContext context, TaskException e) throws TaskException
	{
		// Concatenating with "" turns a null message into the text "null" instead of failing.
		String errmsg = "" + e.getMessage();
	    if (!headerWritten) {
	        int errnum = 0;
	        RequestHolder hc = RequestRegistry.current();

	        if ((hc != null) && (errnum != 0)) {
	            try	{
	            	hc.getResponse().sendError(501, errmsg);
	            } catch (Exception ex) {}
	        }

		    // A channel must be available here, from the field or the context, because the error
		    // is stored in it before the header is written.
		    if ((context != null) && (channel == null)) {
		        channel = context.getChannel();
		    }
		    
		    // Stored before writeHeader so the error shows up as the channel's title and
		    // description.
		    channel.put("rss:title", "Error: " + errmsg);
		    channel.put("rss:description", "Error Code: " + e.getCode() + 
		    " -- Error Description: " + errmsg);
			writeHeader(context, null);
			headerWritten = true;
	    }
	    
	    // The error elements are appended after whatever has already been written. The footer is
	    // not added here.
	    xml.append("<rsb:ecode>" + XmlUtil.escape(e.getCode()) + "</rsb:ecode>");
	    xml.append("<rsb:emessage>" + XmlUtil.escape(errmsg) + "</rsb:emessage>");
	    flushOutput(context);
	}
	
	@Override
	public void setOperation(ScriptContext context) throws TaskException 
	{			     
		// context must be non-null.
		if (channel == null) {
	    	channel = context.getChannel();
	    }
	    
	    // See if there is a marked operation.
	    if (context.state.marks.size() > 0) {
	        OperationMark mark = context.state.marks.peek();
	        if (mark != null) {
	        	currentOp = mark.getOperation();
	        }
	    } else {
	        String opName = channel.getString("_opname", false);
	        if (opName != null) {
	        	currentOp = context.state.operations.get(opName);
	        }
	    }
	    
		return;
	}
}
