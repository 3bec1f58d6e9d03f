package SyneLia;

/** The parts of a class name given with '.' or '/' between its packages. */
public class ClassNameUtil
{
	public static String getPackageName(String name)
	{
		String n = name.replace('/', '.');
		return n.lastIndexOf('.') < 0 ? "" : n.substring(0, n.lastIndexOf('.'));
	}

	public static String getSimpleName(String name)
	{
		String n = name.replace('/', '.');
		return n.substring(n.lastIndexOf('.') + 1);
	}
}
