/*
 * Keeps the session config it is built with and a boolean option that callers set through the
 * SessionClient interface.
 */
package SyneLia;

public class DefaultSessionClient implements SessionClient
{
	private final SessionConfig config;
	private boolean option;

	public DefaultSessionClient(SessionConfig config)
	{
		this.config = config;
	}

	@Override
	public void setOption(boolean option)
	{
		this.option = option;
	}
}
