package SyneLia;

public class CompressionAdapter
	implements EventSink
{

	public CompressionAdapter()
	{
		this(null);
	}

	public CompressionAdapter(AdapterListener adapter)
	{
		this(adapter, null);
	}

	public CompressionAdapter(AdapterListener adapter, Object owner)
	{
		this.adapter = adapter;
		try
		{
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

			throw new RuntimeSendException(e);
		}

	}

	@Override
	public void onEvent(int id, String parameter)
	{
		if (this.adapter != null)
		{
			this.adapter.handleEvent(id, parameter);
		}
	}

	@Override
	public void onData(byte[] data)
	{
		if (this.adapter != null)
		{
			this.adapter.handleData(data);
		}
	}

	@Override
	public void onItem(int objectId, String title, int problemStepIndex, String problemStepId, String solutionStepId, String problemStepTitle, int solutionStepIndex)
	{
		if (this.adapter != null)
		{
			this.adapter.handleItem(objectId, title, problemStepIndex, problemStepId, solutionStepId, problemStepTitle, solutionStepIndex);
		}
	}

	private StringEncoder encoder = null;

	private AdapterListener adapter = null;

}
