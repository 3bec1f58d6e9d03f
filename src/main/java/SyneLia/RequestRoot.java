package SyneLia;

/** The host's HTTP request, as far as the connector reads it. */
public interface RequestRoot
{
	String getMethod();

	String getHeader(String name);

	String getUrl();

	/** Answers with an error status, where the host can. */
	default void sendError(int status, String message)
	{
		throw new UnsupportedOperationException("The host sends no error status.");
	}
}
