package SyneLia;

import java.util.logging.Level;
import java.util.logging.Logger;

/** Debug messages, on when the SyneLia logger shows FINE. */
public class DebugLog {
	private static final Logger LOG = Logger.getLogger("SyneLia");
	public static final boolean enabled = LOG.isLoggable(Level.FINE);

	public static void log(String message) {
		LOG.fine(message);
	}
}
