/*
 * Callbacks for messages, entries, data, warnings, info and completion, on top of the protocol
 * events.
 */
package SyneLia;

public interface ProcessorEvents extends ProtocolEvents
{
	void onMessage(int mailnum, String msg);

	void onEntry(String msgid, int flags, String sender);

	void onData(byte[] data, boolean headercomplete);

	void onWarning(int code, String msg);

	void onInfo(int code, String msg);

	void onDone();
}
