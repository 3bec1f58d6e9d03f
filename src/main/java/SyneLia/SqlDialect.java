package SyneLia;

/** A database's SQL flavour: here, how it quotes identifiers. */
public class SqlDialect
{
	private final String openQuote, closeQuote;
	private IdentifierQuoter quoter;

	public SqlDialect(String openQuote, String closeQuote)
	{
		this.openQuote = openQuote;
		this.closeQuote = closeQuote;
	}

	/** The dialect's own quoter, made once. */
	public IdentifierQuoter getQuoter()
	{
		if (quoter == null)
			quoter = createQuoter();
		return quoter;
	}

	public IdentifierQuoter createQuoter()
	{
		return new IdentifierQuoter(openQuote + "%s" + closeQuote, "@", true, false, true, false, false);
	}
}
