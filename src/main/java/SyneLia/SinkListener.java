package SyneLia;

/** The peer of a DataChannel: its state decides when the channel may finish; errors go to it. */
public interface SinkListener
{
	boolean isConnected();

	boolean isPaused();

	boolean isComplete();

	void onError(int code, String message);
}
