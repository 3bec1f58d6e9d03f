/*
 * Tests HTTP header parsing and formatting. Folded continuation lines stay in the value, and a
 * line starting with a colon extends the previous value. Parsing into a vector reports bad lines,
 * keeps repeated names, looks names up regardless of case, and formats headers back. A raw line is
 * split into name and value.
 */
package SyneLia;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class HttpHeadersTest
{
	@Test
	void parsesFoldedHeadersAndFormatsThem()
	{
		// The tab-led line folds into Subject, and ": more" is joined to X-Tag with a space, which
		// leaves three headers.
		HttpHeaders h = new HttpHeaders("Content-Type: text/plain\r\nSubject: a\r\n\tb\r\nX-Tag: \"p:q\"\r\n: more\r\n");
		assertEquals(3, h.getHeaderCount());
		assertEquals("Subject", h.getHeaderName(1));
		assertEquals("a\r\n\tb", h.getHeaderValue(1));
		assertEquals("a\tb", HttpHeaders.unfoldLines(h.getHeaderValue(1)));
		assertEquals("\"p:q\" more", h.getHeaderValue(2));

		Vector v = new Vector();
		String[] error = new String[1];
		// The invalid line is reported through error[0] and parsing goes on; both Host lines are
		// kept and the first one answers a lookup.
		HttpHeaders.parseHeaders(v, "Host: x\r\nbad line\r\nhost: y", error);
		assertEquals("Invalid header line 'bad line'.", error[0]);
		assertTrue(HttpHeaders.containsHeader(v, "HOST"));
		assertEquals("x", HttpHeaders.getValue(v, "host"));
		assertEquals("", HttpHeaders.getValue(v, "Missing"));
		assertEquals("Host: x\r\nhost: y\r\n", HttpHeaders.formatHeaders(v));
		// A first line without a name is kept as a nameless header.
		HttpHeaders.parseHeaders(v, ": a\r\nHost: x");
		// Only two headers come out, so parseHeaders empties the vector before filling it again.
		assertEquals(" a\r\nHost: x\r\n", HttpHeaders.formatHeaders(v));
	}

	@Test
	void splitsARawLineAtTheFirstColon()
	{
		// F3: the value starts after the first colon, not after a later ": "
		assertEquals("X-Info", HttpHeaders.extractName("X-Info:a: b"));
		assertEquals("a: b", HttpHeaders.extractValue("X-Info:a: b"));
		assertEquals("b", HttpHeaders.extractValue("X: b"));
		// A line without a colon has an empty value, while a line starting with a space is
		// returned whole as a value.
		assertEquals("", HttpHeaders.extractValue("NoColon"));
		assertEquals(" folded", HttpHeaders.extractValue(" folded"));
	}
}
