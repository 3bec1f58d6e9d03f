package SyneLia;

import java.util.Set;

/** The script tags that hold nothing: their start tag closes them, and a later end tag of theirs is ignored. */
public class VoidElements
{
	public static final VoidElements INSTANCE = new VoidElements();

	private final Set<String> names = Set.of("include", "continue");

	public boolean isVoid(String name)
	{
		return names.contains(name);
	}
}
