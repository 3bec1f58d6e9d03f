/*
 * Callbacks an AS4 component reports to its host: log lines by level, headers, party and message
 * details, attachments, raw parts, MIME headers, subject, status and updates. AS4ServiceBase logs
 * each changed setting through logInfo at level 0.
 */
package SyneLia;

public interface AS4Callbacks
{
	void logInfo(int level, String message);

	void logWarning(int level, String message);

	void logLevel(int level);

	void logError(int level, String message);

	void setHeader(String key, String value);

	void addHeader(String key, String value);

	void onPartyInfo(String sender, String receiver, String role, String service);

	void onMessageCommand(String commandName, String toPartyId, String mpcName, String manifest, String messageId, boolean createReceipt);

	void onAttachment(String name, String description, String contentId, byte[] data);

	/**
	 * allowStream, like dataType in onMimeHeaders, is an array, so the handler can write a value
	 * back into its element.
	 */
	void onPartData(byte[] buffer, String partName, String contentType, String contentId, boolean[] allowStream);

	void setSubject(String subject);

	void setStatus(int status);

	void onMimeHeaders(String mimeType, String[] childMimeType, String headerData, boolean[] dataType);

	void onUpdate(int context, long contextId, int updateType, byte[] payload);
}
