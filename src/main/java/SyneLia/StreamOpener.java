package SyneLia;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Opens the local files that tasks read. */
public class StreamOpener
{
	/** Opens path for reading (mode 2). */
	public static InputStream open(TaskRequest request, String path, int mode) throws IOException
	{
		return Files.newInputStream(Paths.get(path));
	}
}
