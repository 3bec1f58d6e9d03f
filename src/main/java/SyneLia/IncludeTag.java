package SyneLia;

import java.util.Enumeration;
import java.util.Hashtable;

// include tag
public class IncludeTag implements ScriptElement
{
	/**
	 * Qualified tag names supported for this tool.
	 */
	static final HostUrlResolver NAMESPACES = new HostUrlResolver(
		"include",
		"rsb:include",
		"api:include",
		"arc:include");

	// the name of this tool
	private String name = null;

	// the tag in the metadata hierarchy
	private ParseContext tag;
	
	private FormatTemplate fileAttribute;

    // cached file contents
    private Hashtable contentCache = new Hashtable();

    // cached resolved scripts
    private Hashtable scriptCache = new Hashtable();

	// the language used to specify the content of the file.
	private String language = null;
    
    /** * Path where the script being processed is located. */
    private String baseDirectory = null;

	/**
	 * This tag <include>
	 * 
	 * @param tag The parsed include tag.
	 * @throws BaseQueryError
	 */
	public IncludeTag(ParseContext tag) throws BaseQueryError
	{
		// Attributes starting with "file" or "document" (any case) set the file template.
		// "resolvelocal" and "language" match case-sensitively, and any other attribute throws.
		this.tag = tag;
		name = NAMESPACES.resolveUrl(tag);
        baseDirectory = tag.source.directory;

		boolean resolveLocal = false;
		// Pre process the attributes.
		Enumeration et = tag.attributes.elements();

		while (et.hasMoreElements())
		{
			HeaderField attr = (HeaderField)et.nextElement();
			// This local shadows the field, so getName() in the error below still returns the
			// resolved tag name.
			String name = attr.getName();
			String value = attr.getValue();

			if (name.toLowerCase().startsWith("file") || name.toLowerCase().startsWith("document"))
			{
				fileAttribute = new FormatTemplate(value, tag);
			}
			else if (name.startsWith("resolvelocal") == true)
			{
				// Only "true", in any case, enables local resolution; other values leave it off.
				if (value.toLowerCase().equals("true"))
				{
					resolveLocal = true;
				}
			}
			else if (name.startsWith("language") == true)
			{
				language = value;
			}
			else
			{
				throw new BaseQueryError(getName(),"Unknown attribute "+name+".",tag);
			}
		}

		// Post process the attributes
		// Checks for the language
		if (language != null && (fileAttribute == null || fileAttribute.toString().equals("")))
		{
			throw new BaseQueryError(getName(),"The file to be included must be specified when language is set.",tag);
		}
		// Resolved once at parse time with no context, using this script's own directory; the
		// result is stored on the root as includedScript.
		if (resolveLocal && language == null && fileAttribute != null)
		{
			CompiledScript script = resolveFile(null, fileAttribute.toString(), true);
            if (script != null) {
                tag.getRoot().includedScript = script.getScript();
            }
		}
	}

	/**
	 * Process Tag output.
	 * 
	 * @param context the context being executed.
	 * @exception TaskException thrown if the tag is not work properly.
	 */
	@Override
	public void process(ScriptContext context) throws TaskException
	{
		// If the scripts will be included runtime, we do not
		// have to process at first.
		if (language != null) return;

		context.setLine(tag.line);

		// Try to process the operation.
		context.enter(this);

		// Errors are reported to the context, then rethrown. exit runs either way, so enter and
		// exit stay paired.
		try
		{
			IncludeTag.processInclude(this, context);
		}
		catch (TaskException ex)
		{
			context.reportError(this, ex);
			throw ex;
		}
		finally
		{
			context.exit(this);
		}
	}

	public static void processInclude(IncludeTag includeTag, ScriptContext context) throws TaskException
	{
        if (includeTag.language != null || includeTag.fileAttribute == null) return;

        // The file attribute is evaluated for each run, so the resolved path can differ between
        // contexts.
        CompiledScript script = includeTag.resolveFile(context, includeTag.fileAttribute.evaluate(context), false);
		if (script != null)
		{
			// Nesting deeper than 200 is treated as circular inclusion. With 200 entries one more
			// push is still allowed; at 201 it throws.
			if (context.state.scriptStack.size() > 200)
			{
				throw new BaseQueryError(includeTag.getName(),"Unable to include file because scripts circular references.",includeTag.tag);
			}

			context.state.scriptStack.push(script.getScript());

			try
			{
				script.execute(context);
			}
			finally
			{
				// Popping in finally keeps the stack balanced when the included script fails.
				context.state.scriptStack.pop();
			}
		}
	}

	/**
	 * Language used to specify the included file.
	 * 
	 * @return the language used for specifying the content of the file.
	 */
	public String getLanguage()
	{
		return language;
	}

	/**
	 * Reads the content from the file specified in include.
	 * 
	 * @return String the String that reads from the file.
	 * 
	 * @throws BaseQueryError thrown if the tag has a problem.
	 */
	public String readContent() throws BaseQueryError
	{
		// Content is cached per resolved path. A failed read is not cached, so a later call tries
		// again.
		String path = ScriptFiles.resolvePath(null, baseDirectory, fileAttribute.toString());
		if (contentCache.containsKey(path))
		{
			return (String)contentCache.get(path);
		}

		String content = null;

		try
		{
			content = ScriptFiles.readFile(null, path);
		}
		catch (TaskException ex)
		{
			throw new BaseQueryError(getName(),"Unable to read the file specified in include."+ErrorUtil.getMessage(ex),tag);
		}

		contentCache.put(path,content);
		return content;
	}

	/**
	 * Resolves the script of the specified file.
	 * 
	 * @param context	The context being executed.
	 * @param uncFile	The file specified in the file attribute of the include tag.
	 * @param local		Use the base directory of this script as the directory of the file.
	 * @return The resolved script.
	 */
	private CompiledScript resolveFile(ScriptContext context, String uncFile, boolean local) throws BaseQueryError
	{
		try
		{
            String skey = uncFile;
            String requestedFile = uncFile;
            // The cache key is the raw attribute text, taken before prefix stripping and path
            // resolution.
            if (scriptCache.containsKey(skey)) return (CompiledScript)scriptCache.get(skey);

            if (uncFile == null || uncFile.equals("")) return null;

            String scriptDirectory = null;
            String script_name = null;


            String base = baseDirectory;

			// Strip the prefix of compiled scripts
			if (uncFile.startsWith("compiled://"))
			{
                uncFile = uncFile.substring("compiled://".length());
			}

			// Paths containing '~' are expanded, and requestedFile follows them. Other paths are
			// resolved against the base directory while requestedFile keeps the raw text.
			if (uncFile.indexOf('~') != -1)
			{
                requestedFile = uncFile = ScriptFiles.expandPath(context, uncFile);
			}
			else
			{
				if (base != null)
				{
                    uncFile = ScriptFiles.resolvePath(context, base, uncFile);
				}
			}

			script_name = uncFile;
			scriptDirectory = ScriptFiles.getDirectory(uncFile);

			// With a context, the located directory and path replace the ones derived from the
			// file name.
			if (context != null)
			{
				// Locate the script for the running context.
				ScriptLocation sloc = ScriptFiles.locateScript(context, uncFile);

				scriptDirectory = sloc.directory;
                script_name = sloc.path;
			}


			// Local resolution always uses this script's base directory.
			if (local)
            {
                scriptDirectory = base;
            }


			CompiledScript script = null;

            // Lookup order: findScript (only when feature 1 is on), then loadScript, then
            // findScript again, and last a fresh parse.
            if (FeatureFlags.isEnabled(1))
            {
                script = ScriptFiles.findScript(context, script_name, scriptDirectory);
            }

			if (script == null) script = ScriptFiles.loadScript(context, uncFile, baseDirectory, requestedFile);

			if (script == null)
			{
                script = ScriptFiles.findScript(context, script_name, scriptDirectory);
			}

			if (script == null)
			{
				// Parse the script source.
				RsbScriptParser compiler = new RsbScriptParser(script_name, scriptDirectory);
				compiler.parse();

                script = compiler;
			}

			// A parser result has its root attached under this tag, in both directions.
			if(script instanceof RsbScriptParser)
            {
                RsbScriptParser rscp = (RsbScriptParser)script;
                if (tag != null)
                {
                    ParseContext rt = rscp.root;
                    tag.addChild(rt);
                    rt.setParent(tag);
                }
            }

            // Only successful results are cached; an exception skips this line.
            scriptCache.put(skey, script);

			return script;
		}
		catch (Exception ex)
		{
			// uncFile holds its last reassigned value here, so the message may show the resolved
			// path.
			throw new BaseQueryError(getName(),"Could not include file "+uncFile+". "+ErrorUtil.getMessage(ex),tag);
		}
	}

	// the name of this tag, used in error messages.
	public String getName()
	{
		return name;
	}
}
