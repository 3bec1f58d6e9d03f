package SyneLia;

import java.util.HashSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A lenient tokenizer of script text, fed in pieces. Tags whose prefix is registered ("rsb:") become elements of
 * the tree (current is the open one); other markup is text. Comments, declarations and processing instructions go
 * to the text handler as they are; the white space that ends a text before a tag is held (bufferText).
 */
public class ParseSession
{
	private static final Pattern TAG = Pattern.compile("<(/?)(([\\w.-]+):([\\w.-]+))((?:\\s+[^\\s=/>\"']+(?:\\s*=\\s*(?:\"[^\"]*\"|'[^']*'|[^\\s\"'>]+))?)*)\\s*(/?)>");
	private static final Pattern ATTR = Pattern.compile("([^\\s=/>\"']+)(?:\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s\"'>]+)))?");

	public ParseContext current;
	/** offset: the length fed; startOffset: where the last piece began; lines count from baseOffset. */
	public int offset, startOffset, endOffset, baseOffset;
	public String scriptName, baseUri;
	final PassThrough passThrough = new PassThrough();
	private final ParseEventHandler events;
	private final TextEventHandler text;
	private final StringBuilder input = new StringBuilder();
	private final HashSet<String> prefixes = new HashSet<String>();
	private int pos, textFrom, linePos, lines;
	private boolean validate, trackLines;
	private String error;

	public ParseSession(ParseEventHandler events, TextEventHandler text)
	{
		this.events = events;
		this.text = text;
		current = new ParseContext(null, null, null, null, null, new Vector(), new Vector(), -1, -1, this, 0);
	}

	/** Makes the tags with this prefix (e.g. "rsb:") elements. */
	public void register(String prefix)
	{
		prefixes.add(prefix);
	}

	/** When on, an end tag that closes no open element fails the parse. */
	public void setValidate(boolean validate)
	{
		this.validate = validate;
	}

	public void setTrackLines(boolean trackLines)
	{
		this.trackLines = trackLines;
	}

	public void feed(String s)
	{
		startOffset = offset;
		input.append(s);
		offset = input.length();
		scan(false);
	}

	/** Ends the input and makes the document, whose path is given; no element may be left open. */
	public void finish(String path) throws FilterException
	{
		scan(true);
		if (error != null)
			throw new FilterException("rsb:parse", error);
		if (current.getParent() != null)
			throw new BaseQueryError("rsb:parse", "The element " + current.qName + " is not closed.", current);
		current.path = path;
		current.node = new ScriptDocument(current, passThrough);
	}

	private void scan(boolean last)
	{
		for (int lt; (lt = input.indexOf("<", pos)) >= 0;) {
			int end = markupEnd(lt);
			if (end == -2 && !last)
				return;
			if (end < 0) {
				pos = lt + 1;
				continue;
			}
			sendText(lt);
			markup(lt, end);
			pos = textFrom = end;
		}
		if (last)
			sendText(pos = input.length());
	}

	/** The end of the markup at lt; -1 when it is text, -2 when more input is needed to tell. */
	private int markupEnd(int lt)
	{
		String close = at(lt, "<!--") ? "-->" : at(lt, "<![CDATA[") ? "]]>" : at(lt, "<?") ? "?>" : at(lt, "<!") ? ">" : null;
		if (close != null) {
			int end = input.indexOf(close, lt + 2);
			return end < 0 ? -2 : end + close.length();
		}
		Matcher m = TAG.matcher(input).region(lt, input.length());
		if (m.lookingAt())
			return prefixes.contains(m.group(3) + ":") ? m.end() : -1;
		return m.hitEnd() ? -2 : -1;
	}

	private boolean at(int i, String s)
	{
		return input.length() >= i + s.length() && input.substring(i, i + s.length()).equals(s);
	}

	private void markup(int lt, int end)
	{
		String s = input.substring(lt, end);
		if (s.startsWith("<?")) {
			text.emitProcessingInstruction(s.substring(2, s.length() - 2));
			return;
		}
		if (s.startsWith("<!")) {
			text.emitComment(s.substring(2, s.length() - 1));
			return;
		}
		Matcher m = TAG.matcher(s);
		m.matches();
		String qName = m.group(2), local = m.group(4);
		int line = trackLines ? lineAt(lt) : -1;
		if (!m.group(1).isEmpty()) {
			if (qName.equals(current.qName)) {
				close(false);
			} else if (!VoidElements.INSTANCE.isVoid(local)) {
				String msg = "The end tag " + qName + " closes no open element (line " + line + ").";
				events.onError(line, msg);
				if (validate && error == null)
					error = msg;
			}
			return;
		}
		Vector<HeaderField> attrs = new Vector<HeaderField>(), ns = new Vector<HeaderField>();
		for (Matcher a = ATTR.matcher(m.group(5)); a.find();) {
			String v = a.group(2) != null ? a.group(2) : a.group(3) != null ? a.group(3) : a.group(4) != null ? a.group(4) : "";
			(a.group(1).startsWith("xmlns") ? ns : attrs).add(new HeaderField(a.group(1), decode(v)));
		}
		boolean empty = !m.group(6).isEmpty() || VoidElements.INSTANCE.isVoid(local);
		events.startElement(null, local, qName, empty);
		ParseContext tag = new ParseContext(current, null, qName, m.group(3), local, attrs, ns, line, -1, this, lt);
		current.addChild(tag);
		current = tag;
		if (empty)
			close(true);
	}

	private void close(boolean isVoid)
	{
		events.endElement(null, current.getHost(), current.qName, isVoid);
		current = current.getParent();
	}

	/** Gives the text before to: before a tag, up to its trailing white space as text, that white space held. */
	private void sendText(int to)
	{
		String s = input.substring(textFrom, to);
		int keep = s.length();
		boolean whole = at(to, "<!") || at(to, "<?");
		while (!whole && keep > 0 && Character.isWhitespace(s.charAt(keep - 1)))
			keep--;
		if (keep > 0)
			text.appendText(s.substring(0, keep));
		if (keep < s.length())
			text.bufferText(s.substring(keep));
		textFrom = to;
	}

	private int lineAt(int at)
	{
		for (; linePos < at; linePos++)
			if (linePos >= baseOffset && input.charAt(linePos) == '\n')
				lines++;
		return lines + 1;
	}

	private static String decode(String v)
	{
		return v.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
	}
}
