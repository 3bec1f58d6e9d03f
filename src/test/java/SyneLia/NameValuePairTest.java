/*
 * Tests parsing of "name=value" settings: an index on the name is dropped, quoted values are
 * unquoted with escapes decoded on request, and a name can stand without a value. Values convert
 * to boolean and int, including hex above the int maximum, and bad values fail with code 202.
 */
package SyneLia;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class NameValuePairTest
{
	@Test
	void parsesIndexedSettingsAndConvertsValues() throws Exception
	{
		// The true flag turns on escape decoding; the index [2] is dropped from the name.
		NameValuePair p = new NameValuePair("Header[2] = \"a\\tb\"", true);
		assertEquals("Header", p.getName());
		assertEquals("a\tb", p.getValue());
		assertTrue(p.matchesName("HEADER"));
		// Without the flag, the backslash escape stays as written.
		assertEquals("a\\tb", new NameValuePair("H=\"a\\tb\"").getValue());
		assertTrue(new NameValuePair("Query").isNoValue());
		// A lone opening quote gives an empty value.
		assertEquals("", new NameValuePair("Q=\"").getValue());
		assertTrue(new NameValuePair("On=Yes").asBoolean());
		assertFalse(new NameValuePair("On=0").asBoolean());
		assertEquals(42, new NameValuePair("N=42").asInt());
		assertEquals(0x7f, new NameValuePair("N=0x7F").asInt());
	}

	@Test
	void readsHexAboveIntMaxAndRejectsBadValues()
	{
		// F2: 0x80000000 and above are valid 32-bit flags
		assertEquals(-1, new NameValuePair("Flags=0xFFFFFFFF").asInt());
		// Both a bad hex value and a word that is not a boolean fail with code 202.
		assertEquals(202, assertThrows(ErrorUtil.class, () -> new NameValuePair("N=0xZZ").asInt()).getCode());
		assertEquals(202, assertThrows(ErrorUtil.class, () -> new NameValuePair("B=maybe").asBoolean()).getCode());
	}
}
