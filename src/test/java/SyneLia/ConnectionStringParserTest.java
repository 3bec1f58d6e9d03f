/*
 * Feeds connection strings to ConnectionStringParser and compares each entry as "key -> value". It
 * covers quoting, escapes, braces, key-only entries, a custom delimiter, blanks, malformed input
 * and text written by SafeFormBuilder.
 */
package SyneLia;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ConnectionStringParserTest
{
	private static List<String> entries(ConnectionStringParser p) throws Exception
	{
		List<String> out = new ArrayList<String>();
		// next() yields the entries in order and returns null once the string is used up.
		for (ConnectionStringEntry e; (e = p.next()) != null; )
			out.add(e.key + " -> " + e.value);
		return out;
	}

	@Test
	void readsQuotedBracedAndKeyOnlyEntries() throws Exception
	{
		ConnectionStringParser p = new ConnectionStringParser("User=bob;Pass='it''s;x';Note=\"say \"\"hi\"\"\";A==B=1;Flag;Srv={a}}b};");
		p.setBraceEnabled(true);
		p.setKeyOnlyAllowed(true);
		// Keys come back lower-cased; a doubled quote or closing brace stands for one, a doubled =
		// in a key stands for one =, and Flag gets no value.
		assertEquals(List.of("user -> bob", "pass -> it's;x", "note -> say \"hi\"", "a=b -> 1", "flag -> null", "srv -> a}b"), entries(p));

		p = new ConnectionStringParser("a=1&b=x;y");
		p.setDelimiter('&');
		// With & as the delimiter, a ; is ordinary value text.
		assertEquals(List.of("a -> 1", "b -> x;y"), entries(p));
	}

	@Test
	void skipsWhitespaceAroundValuesAndAtTheEnd() throws Exception
	{
		// F1: whitespace before a quoted value; F2: only a delimiter and blanks left
		assertEquals(List.of("a -> x;y", "c -> d"), entries(new ConnectionStringParser("a = 'x;y' ; c=d")));
		assertEquals(List.of("a -> b"), entries(new ConnectionStringParser("a=b; ")));
	}

	@Test
	void rejectsMalformedStrings()
	{
		assertThrows(FilterException.class, () -> entries(new ConnectionStringParser("a='x")));
		// A key with no value is an error unless setKeyOnlyAllowed(true) was called.
		assertThrows(FilterException.class, () -> entries(new ConnectionStringParser("a=b;Flag")));
	}

	@Test
	void readsBackWhatSafeFormBuilderWrites() throws Exception
	{
		SafeFormBuilder b = new SafeFormBuilder();
		b.add("Plain", "v");
		b.add("Empty", "");
		b.add("Q", "say \"hi\"");
		b.add("Both", "it's \"x\";y");
		b.add("K=ey", " lead");
		b.add("None", null);
		// Values with either kind of quote, both kinds together, a delimiter, a leading blank, an
		// = in the key, or no value at all all survive the round trip.
		assertEquals(List.of("plain -> v", "empty -> ", "q -> say \"hi\"", "both -> it's \"x\";y", "k=ey ->  lead", "none -> null"),
				entries(new ConnectionStringParser(b.build())));
	}
}
