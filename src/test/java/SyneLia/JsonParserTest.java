/*
 * Tests the incremental JSON parser. Input arrives in small chunks, and a recording proxy checks
 * the event order and the type and depth seen from inside each event. An object held during its
 * own start event can still be looked up after the document ends, until endObject returns to the
 * top level. It also covers root naming, empty input, and errors raised while feeding and at
 * close.
 */
package SyneLia;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class JsonParserTest
{
	/** A listener of any interface that logs each call as "name(args)". */
	@SuppressWarnings("unchecked")
	static <T> T recorder(Class<T> type, List<String> log)
	{
		// Each call is logged as the method name plus Arrays.deepToString of its arguments, such
		// as "onField[3, id]", or as "name()" when there are none. The proxy returns null, so only
		// methods with a void or reference return type can be recorded.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			log.add(m.getName() + (a == null ? "()" : Arrays.deepToString(a)));
			return null;
		});
	}

	static void feed(JsonParser parser, String json, int chunk)
	{
		char[] chars = json.toCharArray();
		// This feeds the text in slices of chunk characters, with a shorter last slice; for
		// example, 10 characters with chunk 3 go in as 3, 3, 3 and 1.
		for (int i = 0; i < chars.length; i += chunk)
			parser.characters(chars, i, Math.min(chunk, chars.length - i));
	}

	@Test
	void chunkedInputFiresEventsAndAnswersLookUps()
	{
		List<String> log = new ArrayList<>();
		List<String> seen = new ArrayList<>();
		// A one-element array lets the anonymous handler reach the parser, which is created only
		// after the handler.
		JsonParser[] parser = new JsonParser[1];
		JsonHandler events = recorder(JsonHandler.class, log);
		parser[0] = new JsonParser(new JsonHandler() {
			public void onDocumentStart(String root) { events.onDocumentStart(root); }
			public void onDocumentEnd() { events.onDocumentEnd(); }
			// Calling startObject while "user" is starting holds that object for the later
			// lookups.
			public void onObjectStart(String name) { events.onObjectStart(name); if (name.equals("user")) parser[0].startObject(); }
			public void onField(int type, String field) { events.onField(type, field); seen.add(field + ":" + parser[0].getType() + "@" + parser[0].getDepth()); }
			public void onFieldEnd(String field) { events.onFieldEnd(field); }
			public void onElementStart(String name) { events.onElementStart(name); }
			public void onEmptyDocument() { events.onEmptyDocument(); }
			public void onElementEnd(String name) { events.onElementEnd(name); seen.add(name + "=" + parser[0].getValue()); }
		});
		// Split mid-token and inside a surrogate pair.
		feed(parser[0], "{\"id\": 7,\n \"user\": {\"name\": \"A\\u00e9\uD83D\uDE00\", \"ok\": true},\n \"tags\": [\"x\", null]}", 3);
		// The onField type codes come out as 0 object, 1 array, 2 string, 3 number and 4 bool.
		assertEquals(List.of("onDocumentStart[json]", "onObjectStart[json]", "onField[3, id]", "onFieldEnd[id]",
			"onField[0, user]", "onObjectStart[user]", "onField[2, name]", "onFieldEnd[name]", "onField[4, ok]", "onFieldEnd[ok]", "onFieldEnd[user]",
			"onField[1, tags]", "onElementStart[tags]", "onElementEnd[tags]", "onElementStart[tags]", "onElementEnd[tags]", "onFieldEnd[tags]",
			"onDocumentEnd()"), log);
		// The slip: getType answered the depth ("ARRAY" for the top-level "user").
		assertEquals(List.of("id:NUMBER@1", "user:OBJECT@1", "name:STRING@2", "ok:BOOL@2", "tags:ARRAY@1", "tags=x", "tags=null"), seen);
		JsonParser p = parser[0];
		// "user" is held: its fields answer after the document ended.
		assertEquals(2, p.getCount());
		assertEquals("name", p.getNameAt(0));
		assertEquals("Aé\uD83D\uDE00", p.getValueAt(0));
		// getTextAt gives the source text with its escapes; getValueAt gives the decoded string.
		assertEquals("\"A\\u00e9\uD83D\uDE00\"", p.getTextAt(0));
		assertEquals("true", p.getAttributeValue("ok"));
		// After endObject, index lookups see the three top-level fields, and the "user" value is
		// its raw object text.
		p.endObject();
		assertEquals(List.of("id", "user", "tags"), List.of(p.getNameAt(0), p.getNameAt(1), p.getNameAt(2)));
		assertEquals("{\"name\": \"A\\u00e9\uD83D\uDE00\", \"ok\": true}", p.getValueAt(1));
		// "tags" has two elements.
		assertEquals(2, p.getSizeAt(2));
		assertTrue(p.hasAttribute("tags"));
		assertFalse(p.hasField("name"));
		assertEquals("OBJECT", p.getType());
		assertEquals(1, p.getLineNumber());
		// "name" is not a top-level field, so the lookup throws.
		assertThrows(RuntimeSendException.class, () -> p.getAttributeValue("name"));
		p.close();
		assertEquals("onDocumentEnd()", log.get(log.size() - 1));
	}

	@Test
	void rootNameEmptyAndBadInput()
	{
		List<String> log = new ArrayList<>();
		JsonParser parser = new JsonParser(recorder(JsonHandler.class, log));
		parser.setRootName("doc");
		parser.close();
		assertEquals(List.of("onEmptyDocument()"), log);

		log.clear();
		parser = new JsonParser(recorder(JsonHandler.class, log));
		parser.setRootName("doc");
		feed(parser, "[1, 2]", 10);
		assertEquals("doc", parser.getRootName());
		assertEquals(List.of("onDocumentStart[doc]", "onElementStart[doc]", "onElementEnd[doc]", "onElementStart[doc]", "onElementEnd[doc]", "onDocumentEnd()"), log);
		// Outside an object-start event, startObject is refused.
		assertThrows(RuntimeSendException.class, parser::startObject);

		JsonParser bad = new JsonParser();
		assertThrows(RuntimeSendException.class, () -> feed(bad, "{\"a\" 1}", 10));
		JsonParser cut = new JsonParser();
		feed(cut, "{\"a\":", 10);
		// Truncated input is not an error while feeding; it fails only at close.
		assertThrows(RuntimeSendException.class, cut::close);
	}
}
