package SyneLia;

/** A request that is handed the session client to call back on. */
public interface SessionCallback<C> extends SessionRequest<C>
{
	void setClient(SessionClient client);
}
