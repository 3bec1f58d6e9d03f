/*
 * Wraps a StringEncoder and relays the events, data and items it reports to an optional
 * AdapterListener; with no listener they are dropped. The constructor sets the encoder up
 * inactive, with no index count, column or separator, and holds configuring true while doing so.
 * encodeString passes straight through to the encoder.
 */
package SyneLia;

public class CompressionAdapter
	implements EventSink
{

	public CompressionAdapter()
	{
		this(null);
	}

	public CompressionAdapter(AdapterListener listener)
	{
		this(listener, null);
	}

	public CompressionAdapter(AdapterListener listener, Object owner)
	{
		this.listener = listener;
		try
		{
			// The owner passed to the encoder defaults to this adapter when none is given.
			this.encoder = new StringEncoder(this, owner == null ? this : owner);
			this.encoder.configuring = true;
			this.encoder.setActive(false);
			this.encoder.setIndexCount(0);
			this.encoder.setIndexColumn("");
			this.encoder.setIndexSeparator(0);
		}
		catch (CryptoModeException ee)
		{
		}
		// Setup is marked finished after the try block, so the flag is cleared whether or not
		// setup threw.
		this.encoder.configuring = false;
	}

	public String encodeString(String filePath)
	{
		try
		{
			return this.encoder.encode(filePath);
		}
		catch (CryptoModeException e)
		{

			// Encoder failures leave as the unchecked RuntimeSendException, so callers do not have
			// to declare CryptoModeException.
			throw new RuntimeSendException(e);
		}

	}

	@Override
	public void onEvent(int id, String parameter)
	{
		if (this.listener != null)
		{
			this.listener.handleEvent(id, parameter);
		}
	}

	@Override
	public void onData(byte[] data)
	{
		if (this.listener != null)
		{
			this.listener.handleData(data);
		}
	}

	@Override
	public void onItem(int objectId, String title, int problemStepIndex, String problemStepId, String solutionStepId, String problemStepTitle, int solutionStepIndex)
	{
		if (this.listener != null)
		{
			this.listener.handleItem(objectId, title, problemStepIndex, problemStepId, solutionStepId, problemStepTitle, solutionStepIndex);
		}
	}

	private StringEncoder encoder = null;

	private AdapterListener listener = null;

}
