package SyneLia;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Opens the local files that tasks read. */
public class StreamOpener
{
	/** Opens path for reading (mode 2); a missing file raises FileNotFoundException. */
	public static InputStream open(TaskRequest request, String path, int mode) throws IOException
	{
		return new FileInputStream(path);
	}
}
