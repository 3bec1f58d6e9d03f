package SyneLia;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Opens the local files that tasks read. */
public class StreamOpener
{
	/** Opens path for reading (mode 2, the only mode the tasks use). */
	public static InputStream open(TaskRequest request, String path, int mode) throws IOException
	{
		if (mode != 2)
			throw new IOException("Unsupported file mode " + mode + ".");
		return Files.newInputStream(Paths.get(path));
	}
}
