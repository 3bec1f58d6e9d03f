package SyneLia;

/** Events of a TLS engine. */
public interface TlsEventHandler
{
	void onEvent(String name, String value);

	void onError(SenderException error);
}
