package SyneLia;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.async.ByteArrayFeeder;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.Vector;

/**
 * Parses JSON text pushed in chunks (jackson-core's non-blocking parser tokenises it) and fires the
 * JsonCallbacks events: each root value is a document named by the root name, an object member is a
 * field and an array item an element named by its array. Look-ups answer for the current node (the one
 * last started or ended) and for the fields of the current object: the one held by startObject, else
 * the current node if it is an object, else the innermost open node.
 */
public class JsonEngine extends ComponentBase<JsonCallbacks>
{
	static final int OBJECT = 0, ARRAY = 1, STRING = 2, NUMBER = 3, BOOL = 4, NULL = 5;

	private static class Node
	{
		String name;
		int type, depth, start, line, size, end = -1;
		String value;
		Vector<JsonField> fields = new Vector<>();
	}

	private final com.fasterxml.jackson.core.JsonParser tokens;
	private final ByteArrayFeeder feeder;
	private final Deque<Node> open = new ArrayDeque<>();
	private Node current, held;
	private String fieldName;
	private int documents;
	private char pending;
	// The input of the current document, from the absolute byte offset base on.
	private byte[] input = new byte[0];
	private int base, length, previousEnd;

	public JsonEngine(JsonCallbacks events, Object owner)
	{
		super(events, owner);
		try
		{
			tokens = new JsonFactory().createNonBlockingByteArrayParser();
		}
		catch (IOException e)
		{
			throw new CryptoModeException(e);
		}
		feeder = (ByteArrayFeeder) tokens.getNonBlockingInputFeeder();
	}

	public void setValidate(boolean validate) { set("Validate", validate); }

	public void setNamespaceAware(boolean aware) { set("NamespaceAware", aware); }

	public void setEncoding(String encoding) { set("Encoding", encoding); }

	public void setNamespace(String namespace) { set("Namespace", namespace); }

	public void setInputText(String text) { set("InputText", text); }

	public void setInputPath(String path) { set("InputPath", path); }

	public void setOverwrite(boolean overwrite) { set("Overwrite", overwrite); }

	public void setBuildTree(boolean buildTree) { set("BuildTree", buildTree); }

	public void setOutputText(String text) { set("OutputText", text); }

	public void setOutputPath(String path) { set("OutputPath", path); }

	public void setRootName(String name) { set("RootName", name); }

	public void setSelector(String selector) { set("Selector", selector); }

	public String getRootName()
	{
		Object name = get("RootName");
		return name == null || "".equals(name) ? "json" : (String) name;
	}

	public void characters(char[] chars, int start, int count)
	{
		StringBuilder text = new StringBuilder(count + 1);
		if (pending != 0)
			text.append(pending);
		text.append(chars, start, count);
		pending = 0;
		// A surrogate pair split between two chunks is encoded once both halves are there.
		if (text.length() > 0 && Character.isHighSurrogate(text.charAt(text.length() - 1)))
		{
			pending = text.charAt(text.length() - 1);
			text.setLength(text.length() - 1);
		}
		feed(text.toString().getBytes(StandardCharsets.UTF_8));
	}

	private void feed(byte[] bytes)
	{
		if (bytes.length == 0)
			return;
		if (length + bytes.length > input.length)
			input = Arrays.copyOf(input, Math.max(2 * input.length, length + bytes.length));
		System.arraycopy(bytes, 0, input, length, bytes.length);
		length += bytes.length;
		try
		{
			feeder.feedInput(bytes, 0, bytes.length);
			parse();
		}
		catch (IOException e)
		{
			throw new CryptoModeException(e);
		}
	}

	public void close()
	{
		if (pending != 0)
			feed(String.valueOf(pending).getBytes(StandardCharsets.UTF_8));
		feeder.endOfInput();
		try
		{
			parse();
		}
		catch (IOException e)
		{
			throw new CryptoModeException(e);
		}
		if (documents == 0)
			events.onEmptyDocument();
	}

	private void parse() throws IOException
	{
		JsonToken token;
		while ((token = tokens.nextToken()) != null && token != JsonToken.NOT_AVAILABLE)
		{
			if (token == JsonToken.FIELD_NAME)
				fieldName = tokens.currentName();
			else if (token == JsonToken.END_OBJECT || token == JsonToken.END_ARRAY)
				end(open.pop());
			else
				begin(token);
			previousEnd = (int) tokens.currentLocation().getByteOffset();
		}
	}

	private void begin(JsonToken token) throws IOException
	{
		Node parent = open.peek();
		Node node = new Node();
		node.name = parent == null ? getRootName() : parent.type == OBJECT ? fieldName : parent.name;
		node.type = token == JsonToken.START_OBJECT ? OBJECT : token == JsonToken.START_ARRAY ? ARRAY
			: token == JsonToken.VALUE_STRING ? STRING : token.isNumeric() ? NUMBER : token.isBoolean() ? BOOL : NULL;
		node.depth = open.size();
		node.line = tokens.currentTokenLocation().getLineNr();
		// Between two tokens there is only white space, ',' and ':'.
		node.start = previousEnd;
		while (node.start - base < length && " \t\r\n,:".indexOf(input[node.start - base]) >= 0)
			node.start++;
		current = node;
		if (parent == null)
		{
			// A new document: the input before it is no longer needed.
			input = Arrays.copyOfRange(input, node.start - base, input.length);
			length -= node.start - base;
			base = node.start;
			documents++;
			events.onDocumentStart(node.name);
		}
		else if (parent.type == OBJECT)
			events.onField(node.type, node.name);
		else
			events.onElementStart(node.name);
		if (node.type == OBJECT)
			events.onObjectStart(node.name);
		if (node.type == OBJECT || node.type == ARRAY)
			open.push(node);
		else
		{
			node.value = tokens.getText();
			end(node);
		}
	}

	private void end(Node node)
	{
		node.end = (int) tokens.currentLocation().getByteOffset();
		current = node;
		Node parent = open.peek();
		if (parent == null)
			events.onDocumentEnd();
		else if (parent.type == OBJECT)
		{
			parent.fields.add(new JsonField(node.name, getValue(), getText(), node.size));
			parent.size++;
			events.onFieldEnd(node.name);
		}
		else
		{
			parent.size++;
			events.onElementEnd(node.name);
		}
	}

	public int getDepth()
	{
		return current == null ? 0 : current.depth;
	}

	public int getType()
	{
		return current == null ? NULL : current.type;
	}

	/** The JSON text of the current node; while it is open, the text read so far. */
	public String getText()
	{
		if (current == null)
			return "";
		int end = current.end < 0 ? base + length : current.end;
		return new String(input, current.start - base, end - current.start, StandardCharsets.UTF_8);
	}

	/** The value of the current node: a string unescaped, a number or literal as written, an object or array as its text. */
	public String getValue()
	{
		return current != null && current.value != null ? current.value : getText();
	}

	public int getLineNumber()
	{
		return current == null ? tokens.currentLocation().getLineNr() : current.line;
	}

	private Node object()
	{
		if (held != null)
			return held;
		if (current == null || current.type == OBJECT || open.isEmpty())
			return current;
		return open.peek();
	}

	public Vector<JsonField> getFields()
	{
		Node object = object();
		return object == null ? new Vector<>() : object.fields;
	}

	private JsonField field(String name)
	{
		for (JsonField field : getFields())
			if (field.getName().equals(name))
				return field;
		return null;
	}

	public boolean hasField(String name)
	{
		return field(name) != null;
	}

	public String getAttributeValue(String name)
	{
		JsonField field = field(name);
		if (field == null)
			throw new CryptoModeException("The current object has no field \"" + name + "\".");
		return field.getValue();
	}

	public int getSizeAt(int pos)
	{
		return getFields().elementAt(pos).getSize();
	}

	public String getTextAt(int pos)
	{
		return getFields().elementAt(pos).getText();
	}

	/** Holds the current object, so that the field look-ups answer for it until endObject. */
	public void startObject()
	{
		Node object = object();
		if (object == null || object.type != OBJECT)
			throw new CryptoModeException("The current node is not an object.");
		held = object;
	}

	public void endObject()
	{
		held = null;
	}
}
