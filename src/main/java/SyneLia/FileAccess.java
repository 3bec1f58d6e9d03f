package SyneLia;

import java.nio.file.Files;
import java.nio.file.Path;

/** Checks for files; a relative path is taken against the directory given, else the base, else the working directory. */
public class FileAccess
{
	private final Object base;

	public FileAccess(Object base)
	{
		this.base = base;
	}

	public boolean exists(String file, String directory)
	{
		String dir = !StringUtils.isEmpty(directory) ? directory : base == null ? "" : base.toString();
		return Files.isRegularFile(Path.of(dir).resolve(file));
	}
}
