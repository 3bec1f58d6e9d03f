package SyneLia;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Script files: paths resolved against a base directory (by default that of the script being rendered, else the
 * working directory), "~" as the directory of the outermost script, and reading.
 */
public class ScriptFiles
{
	public static String resolvePath(ScriptContext context, String base, String file)
	{
		return base != null || context == null ? resolve(base, file) : resolvePath(context.state, file);
	}

	public static String resolvePath(RenderState state, String file)
	{
		return resolve(state == null || state.directories.isEmpty() ? null : state.directories.peek(), file);
	}

	private static String resolve(String base, String file)
	{
		Path path = Path.of(file);
		if (!path.isAbsolute() && base != null)
			path = Path.of(base).resolve(path);
		return path.toAbsolutePath().normalize().toString();
	}

	public static String expandPath(ScriptContext context, String file)
	{
		String root = context == null || context.state.directories.isEmpty() ? null : context.state.directories.firstElement();
		return resolve(root, file.substring(file.indexOf('~') + 1).replaceFirst("^[/\\\\]+", ""));
	}

	public static String getDirectory(String file)
	{
		Path parent = Path.of(file).getParent();
		return parent == null ? null : parent.toString();
	}

	public static ScriptLocation locateScript(ScriptContext context, String file)
	{
		String path = resolvePath(context, null, file);
		return new ScriptLocation(getDirectory(path), path);
	}

	public static String readFile(TaskRequest request, String path) throws TaskException
	{
		return readFile(request, path, ReportFactoryBase.DEFAULT);
	}

	public static String readFile(TaskRequest request, String path, String encoding) throws FilterException
	{
		try {
			return Files.readString(Path.of(path), Charset.forName(encoding));
		} catch (IOException | RuntimeException e) {
			throw new FilterException("rsb:file", "Unable to read the file " + path + ". " + ErrorUtil.getMessage(e));
		}
	}

	/** The script compiled ahead from this path: none is in this program, so null. */
	public static CompiledScript findScript(ScriptContext context, String path, String directory)
	{
		return null;
	}

	/** Parses the script file; null when there is no such file. */
	public static CompiledScript loadScript(ScriptContext context, String file, String baseDirectory, String requested) throws FilterException
	{
		if (!Files.isRegularFile(Path.of(file)))
			return null;
		RsbScriptParser script = new RsbScriptParser(file, getDirectory(file));
		script.parse();
		return script;
	}
}
