package SyneLia;

/**
 * Takes an event as an id and a message text.
 */
public interface ProfileListener
{
	void onEvent(int eventId, String message);
}
