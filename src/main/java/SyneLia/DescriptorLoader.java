/*
 * Loads classes from one directory through a URLClassLoader whose parent is the loader of this
 * class. It also hands out one ClassReference per class name, created on first request and shared
 * after that. A reference's load initializes its class through the loader passed to it and turns
 * lookup or linkage failures into a TaskException.
 */
package SyneLia;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.Hashtable;

/** The class loader of a descriptor: it loads classes from the descriptor's directory, one reference per class. */
public class DescriptorLoader extends URLClassLoader
{
	private final Path directory;
	private final Hashtable<String, ClassReference> references = new Hashtable<String, ClassReference>();

	public DescriptorLoader(Path directory) throws MalformedURLException
	{
		// The directory is the only URL searched; with parent-first delegation, a class the parent
		// loader can see is taken from the parent rather than from the directory.
		super(new URL[] { directory.toUri().toURL() }, DescriptorLoader.class.getClassLoader());
		this.directory = directory;
	}

	public Path getDirectory()
	{
		return directory;
	}

	public ClassReference getClassReference(String name)
	{
		// computeIfAbsent makes repeated requests for a name return the same Entry; a null name
		// throws, because Hashtable accepts no null keys.
		return references.computeIfAbsent(name, Entry::new);
	}

	private static class Entry implements ClassReference
	{
		private final String name;
		/**
		 * Every entry's location has both parts null.
		 */
		private final ScriptLocation location = new ScriptLocation(null, null);

		Entry(String name)
		{
			this.name = name;
		}

		@Override
		public ScriptLocation getLocation()
		{
			return location;
		}

		/** Loads and initializes the class. */
		@Override
		public void load(DescriptorLoader loader) throws TaskException
		{
			try {
				// Passing true runs the class's static initializers; an exception there arrives as
				// ExceptionInInitializerError, a LinkageError, so the catch below reports it too.
				Class.forName(name, true, loader);
			} catch (ClassNotFoundException | LinkageError e) {
				throw new TaskException("rsb:class", "The class " + name + " could not be loaded. " + ErrorUtil.getMessage(e));
			}
		}
	}
}
