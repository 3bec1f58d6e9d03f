/*
 * Builds a DefaultSessionClient from the config passed to handleObject, sets its option to false,
 * and hands that one client to every callback and request. handleObject must run before the other
 * handlers, because until initialize runs the client is null.
 */
package SyneLia;

public class SessionHandler extends SessionHandlerBase {


	private SessionClient client;

	SessionHandler(SessionConfig context) {
		super(context);
	}

	protected void initialize(SessionConfig configuration) {
		this.client = new DefaultSessionClient(configuration);
		applyOption(false);
	}

	public SessionClient getClient() {
		return this.client;
	}

	private void applyOption(boolean option) {
		this.getClient().setOption(option);
	}

	protected SessionClient handleRequest(SessionRequest<SessionConfig> request, SessionConfig configuration) throws Exception {
		// Both branches return the same client; a request that is also a callback is, in addition,
		// given the client.
		if (request instanceof SessionCallback) {
			((SessionCallback<SessionConfig>) request).setClient(this.getClient());
			return getClient();
		}
		return getClient();
	}

	protected SessionClient handleCallback(SessionCallback<SessionConfig> callback, SessionConfig configuration) throws Exception {
		callback.setClient(this.getClient());
		return getClient();
	}

	@Override
	protected void handleObject(Object object) {
		// Casts without a check, so an object that is not a SessionConfig throws
		// ClassCastException.
		this.initialize((SessionConfig) object);
	}

	@Override
	protected Object handleCallbackObject(SessionCallback callback, Object o) throws Exception {
		return this.handleCallback(callback, (SessionConfig) o);
	}

	@Override
	protected Object handleRequestObject(SessionRequest request, Object o) throws Exception {
		return this.handleRequest(request, (SessionConfig) o);
	}

}
