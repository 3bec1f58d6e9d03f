package SyneLia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Vector;

/**
 * An ordered item of named values; a name may hold several values. "x#" appends a value to x,
 * "x#N" is the N-th value of x (from 1); other names set or read the first value.
 * Names are matched ignoring case.
 */
public class HttpSession
{
	private final ArrayList<String> names = new ArrayList<String>();
	private final ArrayList<String> values = new ArrayList<String>();
	private String columns = "*";

	public String get(String name)
	{
		int at = find(name);
		return at < 0 ? null : values.get(at);
	}

	/** A null value removes the name. */
	public void put(String name, String value)
	{
		int hash = name.lastIndexOf('#');
		if (hash >= 0 && hash == name.length() - 1) {
			if (value != null) {
				names.add(name.substring(0, hash));
				values.add(value);
			}
			return;
		}
		int at = find(name);
		if (at >= 0 && value != null) {
			values.set(at, value);
		} else if (at >= 0) {
			names.remove(at);
			values.remove(at);
		} else if (value != null) {
			String base = hash < 0 ? name : name.substring(0, hash);
			names.add(base);
			values.add(value);
		}
	}

	/** The names in order, each once, as far as the columns set with setColumns let them out. */
	public String[] getNames()
	{
		String pattern = "(?i)" + ("\\Q" + columns + "\\E").replace("*", "\\E.*\\Q");
		LinkedHashSet<String> out = new LinkedHashSet<String>();
		for (String n : names)
			if (n.matches(pattern))
				out.add(n);
		return out.toArray(new String[0]);
	}

	/** Selects the columns the item gives out, "*" for all. */
	public void setColumns(String pattern)
	{
		columns = pattern;
	}

	private int find(String name)
	{
		int index = 1;
		int hash = name.lastIndexOf('#');
		if (hash >= 0 && hash < name.length() - 1) {
			index = StringUtils.toInt(name.substring(hash + 1), 1);
			name = name.substring(0, hash);
		}
		for (int i = 0; i < names.size(); i++)
			if (names.get(i).equalsIgnoreCase(name) && --index == 0)
				return i;
		return -1;
	}

	/** A copy of the item's names and values (the callers keep none of its columns). */
	public static HttpSession copy(HttpSession item, boolean keepColumns)
	{
		HttpSession copy = new HttpSession();
		copy.names.addAll(item.names);
		copy.values.addAll(item.values);
		return copy;
	}

	/** The names matching pattern ("*" any text), whatever columns the item lets out. */
	public Vector<String> listNames(String pattern)
	{
		HttpSession all = copy(this, false);
		all.columns = pattern;
		return new Vector<String>(Arrays.asList(all.getNames()));
	}

	/** The namespace an item declares for a prefix, as its value named xmlns:prefix. */
	public String resolveNamespace(String prefix)
	{
		return get("xmlns:" + prefix);
	}

	public HashMap<String, String> getNamespaces()
	{
		HashMap<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < names.size(); i++)
			if (names.get(i).startsWith("xmlns:"))
				map.putIfAbsent(names.get(i).substring(6), values.get(i));
		return map;
	}

	public void putDefault(String name, String value)
	{
		if (get(name) == null)
			put(name, value);
	}

	/** The value of name; remove also takes it off the item. */
	public String getString(String name, boolean remove)
	{
		String value = get(name);
		if (remove)
			put(name, null);
		return value;
	}

	/** The index-th value of name, from 0. */
	public String get(String name, int index)
	{
		return get(name + "#" + (index + 1));
	}
}
