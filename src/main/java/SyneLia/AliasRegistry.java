/*
 * Keeps alias entries in insertion order and looks them up by a normalized name, which may match
 * either an entry's primary or its secondary name.
 */
package SyneLia;

import java.util.Vector;

public class AliasRegistry {

	private Vector<AliasEntry> entries = new Vector<AliasEntry>();

	public boolean hasEntry(String alias) {
		AliasEntry e = findEntry(alias);
		return entries.contains(e);
	}
	
	/**
	 * Unlike findEntry, merges the values of every matching entry. Returns null rather than an
	 * empty array, and getFirstValue passes that null on.
	 */
	private String[] findValues(String name) {
		Vector<String> values = new Vector<String>();
		name = StringUtils.normalizeKey(name);
		for (AliasEntry e : entries) {
			if (!name.equals(e.getPrimaryName()) && !name.equals(e.getSecondaryName())) continue;
			values.addAll(e.getValues());
		}
		return values.isEmpty() ? null : values.toArray(new String[values.size()]);
	}
	
	public String getFirstValue(String name) {
		String[] vals = findValues(name);
		return vals == null ? null : vals[0];
	}
	
	private AliasEntry findEntry(String name) {
		// A null name short-circuits to no match; otherwise the first matching entry wins.
		if (name == null) return null;
		String n = StringUtils.normalizeKey(name);
		
		for (AliasEntry e : entries) {
			if (!n.equals(e.getPrimaryName()) && !n.equals(e.getSecondaryName())) continue;
			return e;
		}
		return null;
	}

	void addEntry(AliasEntry e) {
		entries.add(e);
	}
	
}
