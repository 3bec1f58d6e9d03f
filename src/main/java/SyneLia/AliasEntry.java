package SyneLia;

import java.util.Collection;

/** One alias: a primary and a secondary name (held normalized, as AliasRegistry looks them up) and their values. */
class AliasEntry
{
	private final String primaryName;
	private final String secondaryName;
	private final Collection<String> values;

	AliasEntry(String primaryName, String secondaryName, Collection<String> values)
	{
		this.primaryName = StringUtils.normalizeKey(primaryName);
		this.secondaryName = StringUtils.normalizeKey(secondaryName);
		this.values = values;
	}

	public String getPrimaryName()
	{
		return primaryName;
	}

	public String getSecondaryName()
	{
		return secondaryName;
	}

	public Collection<String> getValues()
	{
		return values;
	}
}
