package SyneLia;

/**
 * Callbacks for a result with its key, type and value, and for text.
 */
public interface ProtocolEvents
{
	void onResult(byte[] data, String key, String type, String value, boolean[] accepted);

	void onText(String text);
}
