/*
 * Takes a snapshot of a Source's start time, count, active flag and enabled flag when it is
 * constructed, and keeps a timeout and the source itself. The package-visible fields can later
 * change without touching the source.
 */
package SyneLia;

class CachedSource
{
	private Source source;
	long startTime;
	long timeout;
	int count;
	boolean enabled;
	boolean active;
	
	public CachedSource(Source source, long timeout)
	{
		this.source = source;
		this.startTime = source.getStartTime();
		this.timeout = timeout;
		this.count = source.getCount();
		this.active = source.isActive();		
		this.enabled = source.isEnabled();
	}
	
	public boolean isRemoteSource()
	{
		return this.source instanceof RemoteSource;
	}
	
	public Source getSource()
	{
		return source;
	}	
}
