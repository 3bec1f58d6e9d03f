package SyneLia;

/** The host's HTTP request, as far as the connector reads it. */
public interface RequestRoot
{
	String getMethod();

	String getHeader(String name);

	String getUrl();
}
