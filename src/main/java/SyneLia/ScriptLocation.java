package SyneLia;

/** Where a script is: its directory and its path. */
public class ScriptLocation
{
	public String directory, path;

	public ScriptLocation(String directory, String path)
	{
		this.directory = directory;
		this.path = path;
	}

	public void setDirectory(String directory)
	{
		this.directory = directory;
	}

	public void setPath(String path)
	{
		this.path = path;
	}
}
