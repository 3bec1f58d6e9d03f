/*
 * Static string helpers with null-tolerant comparisons, defaults, number and boolean parsing,
 * splitting and file-name parts, plus two helpers that fill session items; many methods are
 * aliases that delegate to one another or to ErrorUtil.getMessage, so each behaviour lives in one
 * place.
 */
package SyneLia;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;

/** The string helpers that the tasks, the SQL layer and the script engine share. */
public class StringUtils
{
	public static boolean isEmpty(String s)
	{
		return s == null || s.length() == 0;
	}

	public static boolean isNullOrEmpty(String s)
	{
		return isEmpty(s);
	}

	public static boolean isBlank(String s)
	{
		return s == null || s.trim().length() == 0;
	}

	public static boolean equalsIgnoreCase(String a, String b)
	{
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	public static boolean namesMatch(String a, String b)
	{
		return equalsIgnoreCase(a, b);
	}

	public static boolean isEqual(String a, String b)
	{
		return a == null ? b == null : a.equals(b);
	}

	public static boolean compareText(String a, String b, boolean ignoreCase)
	{
		// True when a begins with b: a's first b.length() characters are compared with all of b,
		// so ("Hello", "he", true) is true, and an a shorter than b gives false.
		return a != null && b != null && a.regionMatches(ignoreCase, 0, b, 0, b.length());
	}

	public static boolean contains(String text, String part, boolean ignoreCase)
	{
		if (text == null || part == null)
			return false;
		// Locale.ROOT keeps the case folding the same whatever the default locale is.
		return ignoreCase ? text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT)) : text.contains(part);
	}

	public static boolean contains(String[] list, String value)
	{
		return isListed(list, value, true);
	}

	public static boolean isListed(String[] list, String value, boolean ignoreCase)
	{
		// Null items match only a null value, in either comparison.
		for (String item : list)
			if (ignoreCase ? equalsIgnoreCase(item, value) : isEqual(item, value))
				return true;
		return false;
	}

	public static String coalesce(String... values)
	{
		// Null and empty values are both skipped: coalesce(null, "", "a") gives "a", and all empty
		// gives null.
		for (String v : values)
			if (!isEmpty(v))
				return v;
		return null;
	}

	public static String orDefault(String s, String def)
	{
		return s == null ? def : s;
	}

	public static String defaultIfNull(String s, String def)
	{
		return orDefault(s, def);
	}

	public static String defaultIfEmpty(String s, String def)
	{
		return isEmpty(s) ? def : s;
	}

	public static String valueOrDefault(String s, String def)
	{
		return defaultIfEmpty(s, def);
	}

	public static String[] split(String s, String separator)
	{
		ArrayList<String> parts = new ArrayList<String>();
		// Empty or null input gives no parts; otherwise n separators give n+1 parts, empty ones
		// kept: split("a,,b", ",") is {"a", "", "b"}, and "a," gives {"a", ""}.
		if (isEmpty(s))
			return new String[0];
		int start = 0, at;
		while ((at = s.indexOf(separator, start)) >= 0) {
			parts.add(s.substring(start, at));
			start = at + separator.length();
		}
		parts.add(s.substring(start));
		return parts.toArray(new String[0]);
	}

	public static String[] split(String s, char separator)
	{
		return split(s, String.valueOf(separator));
	}

	public static String replace(String s, String target, String replacement)
	{
		return s == null ? null : s.replace(target, replacement);
	}

	public static String quote(String s)
	{
		return "\"" + s + "\"";
	}

	public static String format(String pattern, String[] args)
	{
		// Replaces {0}, {1} and so on in index order; a placeholder with no matching argument
		// stays as it is.
		for (int i = 0; i < args.length; i++)
			pattern = pattern.replace("{" + i + "}", args[i]);
		return pattern;
	}

	public static String normalizeKey(String key)
	{
		return key == null ? null : key.trim().toLowerCase(Locale.ROOT);
	}

	public static boolean toBoolean(String s, boolean def)
	{
		if (isBlank(s))
			return def;
		s = s.trim();
		// Blank gives def; otherwise only "true" or "yes" in any case, or "1", count as true, so
		// "no" and "2" give false rather than def.
		return s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes") || s.equals("1");
	}

	public static boolean parseBoolean(String s, boolean def)
	{
		return toBoolean(s, def);
	}

	public static String booleanToString(boolean b)
	{
		return b ? "True" : "False";
	}

	public static int toInt(String s, int def)
	{
		try {
			// Null text (trim throws) or text that is not a whole number gives def: toInt(" 42 ",
			// 0) is 42, toInt("4.2", 0) is 0.
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	public static long toLong(String s, long def)
	{
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	public static long parseLong(String s, long def)
	{
		return toLong(s, def);
	}

	public static String decode(String s)
	{
		// Form decoding: '+' becomes a space and %XX sequences are read as UTF-8 bytes.
		return s == null ? null : URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	public static String fileName(String path)
	{
		return new java.io.File(path).getName();
	}

	public static String extension(String path)
	{
		String name = fileName(path);
		int dot = name.lastIndexOf('.');
		// The dot is kept and only the last one in the file name counts: "a/b.tar.gz" gives ".gz",
		// and a name without a dot gives "".
		return dot < 0 ? "" : name.substring(dot);
	}

	public static String getMessage(Throwable e)
	{
		return ErrorUtil.getMessage(e);
	}

	public static String errorMessage(Throwable e)
	{
		return ErrorUtil.getMessage(e);
	}

	public static String getErrorMessage(Throwable e)
	{
		return ErrorUtil.getMessage(e);
	}

	public static String messageOf(Throwable e)
	{
		return ErrorUtil.getMessage(e);
	}

	public static String toMessage(Throwable e)
	{
		return ErrorUtil.getMessage(e);
	}

	/** The name with each character that is not a letter, digit, '_', '.' or '-' made '_'. */
	public static String toSafeName(String name)
	{
		// \w here covers only ASCII letters, digits and '_', so accented letters become '_' too:
		// "my file(1).txt" gives "my_file_1_.txt".
		return name.replaceAll("[^\\w.-]", "_");
	}

	public static byte[] readAll(java.io.InputStream in) throws FilterException
	{
		try {
			return in.readAllBytes();
		} catch (java.io.IOException e) {
			// A read failure surfaces as a FilterException with code "500" and the error's
			// message, keeping the cause.
			throw new FilterException("500", getMessage(e), e);
		}
	}

	/** Copies every value of from into to; names to already has are kept unless overwrite. */
	public static void copySession(HttpSession from, HttpSession to, boolean overwrite)
	{
		for (String name : from.getNames()) {
			if (to.get(name) != null && !overwrite)
				continue;
			while (to.get(name) != null)
				to.put(name, null);
			for (int i = 1; from.get(name + "#" + i) != null; i++)
				to.put(name + "#", from.get(name + "#" + i));
		}
	}

	/**
	 * Fills in the filter inputs of item: each filter name takes its own value, else that of its column, else its
	 * default; each filter with a value is listed as a paramnames#/paramvalues# pair. types and op describe the
	 * filters; the values stay as given.
	 */
	public static void addFilterParams(HttpSession item, String[] names, String[] columns, String[] types, String[] defaults, String op)
	{
		for (int i = 0; i < names.length; i++) {
			// Empty values count as absent at each step, so an empty value under the filter name
			// falls back to the column's value, then to the default.
			String value = coalesce(item.get(names[i]), item.get(columns[i]), defaults[i]);
			// A filter with no value anywhere is skipped, leaving the item untouched for it.
			if (isEmpty(value))
				continue;
			item.put(names[i], value);
			item.put("paramnames#", names[i]);
			item.put("paramvalues#", value);
		}
	}
}
