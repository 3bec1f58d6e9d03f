package SyneLia;

/** Quotes identifiers in SQL through a format such as "[%s]". */
public class IdentifierQuoter
{
	public static final IdentifierQuoter DEFAULT = new IdentifierQuoter("\"%s\"", "@", true, false, true, false, false);

	private final String format;

	/** The parameter prefix and the five dialect flags are not read by anything that quotes. */
	public IdentifierQuoter(String format, String paramPrefix, boolean f1, boolean f2, boolean f3, boolean f4, boolean f5)
	{
		this.format = format;
	}

	public String quote(String name)
	{
		return String.format(format, name);
	}
}
