package SyneLia;

import java.util.Arrays;
import java.util.Map;

public class MapHelper
{
	/** The value under key; a String[] (as in request parameter maps) is one String, or a List if it has several. */
	public static Object getValue(Map map, String key)
	{
		Object value = map.get(key);
		if (value instanceof String[]) {
			String[] a = (String[]) value;
			return a.length == 1 ? a[0] : Arrays.asList(a);
		}
		return value;
	}
}
