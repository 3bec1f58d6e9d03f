package SyneLia;

/** The events of an AS2 send: status, receipt, HTTP code, data, errors, signed receipt, message id, progress. */
public interface MessageCallbacks
{
	void onStatus(String messageId, int status, String message);

	void onReceipt(String disposition, String mic, boolean warn, long size, String messageId);

	void onCode(int status);

	void onCodeMessage(int status, String message);

	void onData(String contentType, byte[] data);

	void onError(int code, String message);

	void onSigned(byte[] content, String contentType, String recipient, String sender, boolean[] accept);

	void onMessageId(String messageId);

	void onProgress(int total);

	void onChunk(int status, long offset, int length, byte[] data);
}
