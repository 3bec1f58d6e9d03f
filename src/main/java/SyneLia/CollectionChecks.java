/*
 * Tells whether a collection has items; a null collection counts as having none.
 */
package SyneLia;

import java.util.Collection;

public class CollectionChecks {
	public static boolean hasItems(Collection<?> c) {
		return c != null && !c.isEmpty();
	}
}
