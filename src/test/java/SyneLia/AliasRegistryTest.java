/*
 * Checks that AliasRegistry finds an entry by its long or short name, ignoring case and
 * surrounding blanks, and that a name it lacks gives false and null.
 */
package SyneLia;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

class AliasRegistryTest
{
	@Test
	void findsValuesByEitherNameIgnoringCase()
	{
		AliasRegistry r = new AliasRegistry();
		r.addEntry(new AliasEntry("Foo", "F", List.of("one", "two")));
		r.addEntry(new AliasEntry("Bar", "B", List.of("three")));
		// F4: getFirstValue finds what hasEntry finds
		assertTrue(r.hasEntry(" FOO "));
		assertEquals("one", r.getFirstValue("Foo"));
		assertEquals("three", r.getFirstValue("b"));
		assertFalse(r.hasEntry("baz"));
		assertNull(r.getFirstValue("baz"));
	}
}
