/*
 * Callbacks forwarding AS4 message-building events in five argument shapes: typed messages, four
 * routing strings, payload bytes with their types, or command arrays.
 */
package SyneLia;

/** The events of building an AS4 message. */
public interface ForwardingListener
{
	void forwardIntString(int eventType, String message);

	void forwardStringPair(String eventType, String message);

	void forwardStringQuad(String fromId, String toId, String service, String action);

	void forwardBytes(String messageId, String contentType, String payloadType, byte[] bytes);

	void forwardArrays(String cmd, String[] values, String result, boolean[] flags);
}
