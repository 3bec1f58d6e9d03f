package SyneLia;

/** Where a DataChannel's bytes go. */
public interface DataSink
{
	boolean isClosed();

	boolean isFlowEnabled();

	void setFlowEnabled(boolean enabled);

	void write(byte[] data);
}
