package SyneLia;

import java.nio.file.Path;

/** Paths of class files, with '/' between their parts. */
public class PathUtil
{
	/** The file of a class under directory, which is taken from the loader's directory when relative. */
	public static String resolvePath(DescriptorLoader loader, String directory, String className) throws Exception
	{
		return loader.getDirectory().resolve(directory).resolve(className.replace('.', '/') + ".class").toString().replace('\\', '/');
	}

	/** The path without "." and ".." parts. */
	public static String normalizePath(String path)
	{
		return Path.of(path).normalize().toString().replace('\\', '/');
	}
}
