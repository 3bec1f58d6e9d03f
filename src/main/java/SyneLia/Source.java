package SyneLia;

/** A data source whose state CachedSource takes a snapshot of. */
interface Source
{
	long getStartTime();

	int getCount();

	boolean isActive();

	boolean isEnabled();
}
