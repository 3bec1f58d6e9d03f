/*
 * Tests output and loading around scripts: RssResponseWriter writing records as an RSS feed,
 * FeedFileLoader reading RSS and Atom files into rows, and LazyClassReference finding and loading
 * a compiled class through DescriptorLoader. Written feeds are parsed back with a namespace-aware
 * DOM parser and checked element by element. The writer is given records, or an error, and then
 * writeFooter, which closes the document.
 */
package SyneLia;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.tools.ToolProvider;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class ScriptOutputTest
{
	@TempDir
	Path dir;

	static final String GEO = "http://www.w3.org/2003/01/geo/wgs84_pos#";

	static Document parse(ByteArrayOutputStream out) throws Exception
	{
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		// Namespace awareness is needed for the getElementsByTagNameNS lookups below.
		f.setNamespaceAware(true);
		return f.newDocumentBuilder().parse(new ByteArrayInputStream(out.toByteArray()));
	}

	static String text(Document d, String ns, String tag, int i)
	{
		return d.getElementsByTagNameNS(ns, tag).item(i).getTextContent();
	}

	@Test
	void writesRecordsAsAnRssFeedWithTheirNamespacesAndOperation() throws Exception
	{
		ScriptContext ctx = new ScriptContext(null, null, new ByteArrayOutputStream(), null, null, 0);
		ByteArrayOutputStream out = (ByteArrayOutputStream) ctx.output;
		// rss-prefixed channel attributes become channel elements, and _opname names the operation
		// registered in state.operations.
		ctx.getChannel().put("rss:title", "Tweets");
		ctx.getChannel().put("_opname", "search");
		ctx.state.operations.put("search", new Operation("search"));
		RssResponseWriter w = new RssResponseWriter();
		w.setOperation(ctx);
		HttpSession a = new HttpSession();
		// Markup in a value has to be escaped so that it reads back as text.
		a.put("rss:title", "a & <b>");
		a.put("id", "1");
		a.put("ls:group", "g");
		// Repeated category# values become repeated category elements, and the second, y, is
		// checked below.
		a.put("rss:category#", "x");
		a.put("rss:category#", "y");
		w.writeRecord(ctx, a);
		// Each record reaches the stream as it is given, before the footer.
		assertTrue(out.size() > 0, "flushed per record");
		HttpSession b = new HttpSession();
		// The xmlns: attribute declares the geo prefix, so geo:lat is written in that namespace.
		b.put("xmlns:geo", GEO);
		b.put("geo:lat", "1.5");
		// The enclosure has an empty value, and @url becomes an attribute of its element.
		b.put("rss:enclosure", "");
		b.put("rss:enclosure@url", "http://h/a.png");
		w.writeRecord(ctx, b);
		w.writeFooter(ctx);

		Document d = parse(out);
		assertEquals(2, d.getElementsByTagName("item").getLength());
		// Title 0 is the channel's and title 1 the first item's.
		assertEquals("Tweets", text(d, "", "title", 0));
		assertEquals("a & <b>", text(d, "", "title", 1));
		assertEquals("y", text(d, "", "category", 1));
		// id has no prefix and is written in the XmlUtil.ANONYMOUS namespace.
		assertEquals("1", text(d, XmlUtil.ANONYMOUS, "id", 0));
		assertEquals("1.5", text(d, GEO, "lat", 0));
		assertEquals("http://h/a.png", ((Element) d.getElementsByTagName("enclosure").item(0)).getAttribute("url"));
		// The "*" namespace matches any namespace, so operation and treatAs are found whichever
		// namespace the writer gives them.
		assertEquals("search", text(d, "*", "operation", 0));
		assertEquals(1, d.getElementsByTagNameNS("*", "treatAs").getLength());
	}

	@Test
	void anErrorBeforeAnyRecordBecomesTheChannelTitle() throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ScriptContext ctx = new ScriptContext(null, null, out, null, null, 0);
		// With includeAttributes off, the link's rel attribute is not written, as the last check
		// shows.
		ctx.state.includeAttributes = false;
		RssResponseWriter w = new RssResponseWriter();
		// The code rsb:x is kept in an ecode element.
		w.writeError(ctx, new TaskException("rsb:x", "boom"));
		HttpSession a = new HttpSession();
		a.put("rss:link", "l");
		a.put("rss:link@rel", "self");
		w.writeRecord(ctx, a);
		w.writeFooter(ctx);
		Document d = parse(out);
		assertEquals("Error: boom", text(d, "", "title", 0));
		assertEquals("rsb:x", text(d, "*", "ecode", 0));
		assertEquals("", ((Element) d.getElementsByTagName("link").item(0)).getAttribute("rel"));
	}

	@Test
	void loadsRssItemsAndAtomEntriesAndRefusesMissingOrMalformedFiles() throws Exception
	{
		// the title's two-byte characters start at an odd offset, so one is split by the 2 KB reads
		String title = "é".repeat(1100);
		Path rss = Files.writeString(dir.resolve("f.xml"), "<rss><channel><item><title>" + title
			+ "</title><category>a</category><category>b</category></item><item><title>2</title></item></channel></rss>");
		Path atom = Files.writeString(dir.resolve("a.xml"), "<feed xmlns='http://www.w3.org/2005/Atom'><entry><title>t</title>"
			+ "<link rel='alternate' href='http://h/1'/></entry></feed>");
		ScriptContext ctx = new ScriptContext(null, null, null, null, null, 0);
		new FeedFileLoader(rss.toString()).load(ctx, true);
		new FeedFileLoader("file://" + atom).load(ctx, true);
		assertEquals(3, ctx.rows.size());
		assertEquals(title, ctx.rows.get(0).get("title"));
		// The second category is read as category#2.
		assertEquals("b", ctx.rows.get(0).get("category#2"));
		assertEquals("http://h/1", ctx.rows.get(2).get("link@href"));

		TaskException missing = assertThrows(TaskException.class, () -> new FeedFileLoader(dir.resolve("no.xml").toString()).load(ctx, true));
		// A missing file fails with code rsb:call, and a malformed one with rsb:feed.
		assertEquals("rsb:call", missing.getCode());
		Files.writeString(rss, "<rss><item>");
		assertEquals("rsb:feed", assertThrows(TaskException.class, () -> new FeedFileLoader(rss.toString()).load(ctx, true)).getCode());
	}

	@Test
	void resolvesAClassReferenceWhenItsLoaderComesAndLoadsIt() throws Exception
	{
		Path src = Files.writeString(Files.createDirectories(dir.resolve("p")).resolve("Plug.java"),
			"package p; public class Plug { static { System.setProperty(\"plug.loaded\", \"yes\"); } }");
		// The system compiler writes Plug.class next to its source, and a result of 0 means it
		// succeeded.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, src.toString()));
		// x/.. leads back to the loader's directory, as the resolved path below shows.
		LazyClassReference ref = new LazyClassReference("p/Plug", "x/..");
		assertFalse(ref.isResolved());
		DescriptorLoader loader = new DescriptorLoader(dir);
		ref.resolve(loader);
		assertTrue(ref.isResolved());
		// Backslashes become slashes to match the form of the location.
		String base = dir.toString().replace('\\', '/');
		assertEquals(base + "/p/Plug.class", ref.getLocation().path);
		assertEquals(base + "/p", ref.getLocation().directory);
		// load() runs the class's static initializer, which sets plug.loaded.
		ref.load(loader);
		assertEquals("yes", System.getProperty("plug.loaded"));

		// A class that does not exist still resolves without error, and the failure comes at
		// load().
		LazyClassReference none = new LazyClassReference("p.None", ".");
		none.resolve(loader);
		assertThrows(TaskException.class, () -> none.load(loader));
	}
}
