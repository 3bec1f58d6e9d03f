/*
 * Callbacks of a cipher component: status codes, each transform's input and output, details and
 * session data.
 */
package SyneLia;

public interface CipherEvents
{
	void onStatus(int code, String message);

	void onTransform(int direction, String input, String output);

	void onDetails(String algorithm, String mode, String format, String hash);

	void onSessionData(String algorithm, String mode, String kind, byte[] data);
}
