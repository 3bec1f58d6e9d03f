package SyneLia;

/**
 * A channel that writes, switches flow and finishes through the hooks of its subclass. Once it has
 * finished or failed, writes and flow changes are dropped.
 */
public abstract class DataChannel
{
	public static final int OPEN = 0, FINISHED = 1, FAILED = 2;

	private int status = OPEN;
	private boolean silent;

	protected DataChannel(Object owner, Object debugListener)
	{
	}

	public void write(byte[] data)
	{
		if (status == OPEN)
			writeBytes(data);
	}

	public void setFlow(boolean enabled)
	{
		if (status == OPEN)
			applyFlow(enabled);
	}

	public void finish()
	{
		if (status == OPEN)
			finishIfReady();
	}

	public int getStatus()
	{
		return status;
	}

	/** A silent channel keeps its errors to itself. */
	public void setSilent(boolean silent)
	{
		this.silent = silent;
	}

	public void reportError(int code, String message)
	{
		if (code != 0)
			status = FAILED;
	}

	protected boolean isSilent()
	{
		return silent;
	}

	protected void setStatus(int status)
	{
		this.status = status;
	}

	protected void finishIfReady()
	{
		status = FINISHED;
	}

	protected abstract void applyFlow(boolean enabled);

	protected abstract void writeBytes(byte[] data);
}
