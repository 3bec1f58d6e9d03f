package SyneLia;

/** A class named by a descriptor: where its file is, and loading it. */
public interface ClassReference
{
	ScriptLocation getLocation();

	void load(DescriptorLoader loader) throws TaskException;
}
