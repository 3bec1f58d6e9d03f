package SyneLia;

/**
 * Receives events by id and message; ProfileSettings reports its changes here.
 */
public interface ProfileEventSink
{
	void notifyEvent(int eventId, String message);
}
