/*
 * Wraps a CipherComponent with fixed defaults and forwards its events to an optional listener. The
 * constructor sets each option while the engine's configuring flag is up, then lowers it. process
 * passes text through the engine. Each callback reaches the listener only when one was given.
 */
package SyneLia;

public class CipherWrapper implements CipherEvents {
	private CipherComponent engine = null;
	private CipherListener listener = null;
	public CipherWrapper () {
		this(null);
	}
	public CipherWrapper(CipherListener listener) {
		this(listener, null);
	}
	public CipherWrapper(CipherListener listener,Object owner) {
		this.listener = listener;
		try {
			// The engine reports its events back through this wrapper; when no owner is given, the
			// wrapper itself is passed as owner.
			engine = new CipherComponent(this,owner == null ? this : owner);
			engine.configuring = true;
			engine.setHexEncoded(false);
			engine.setIncludeIv(false);
			engine.setKey(new byte[0]);
			engine.setUseSalt(false);
			engine.setAlgorithm("3DES");
			engine.setCipherMode(1);
			engine.setKeyPassword("");
			engine.setIv(new byte[0]);
			engine.setKeyText("");
			engine.setFormat("PEM");
			
			engine.setHashAlgorithm("SHA256");
			engine.setUseMac(false);
			engine.setStrict(false);
		} catch (SenderException e) {
		}
		engine.configuring = false;
	}
	public String process(String input) {
		try {
			return engine.processText(input);
		} catch (SenderException e) {
			// Rethrown unchecked so callers of process need not declare SenderException.
			throw new RuntimeSendException(e);
		}
	}
	@Override
	public void onStatus(int code, String message) {
		if(listener != null)
			listener.onStatus(code, message);
	}
	@Override
	public void onTransform(int direction, String input, String output) {
		if(listener != null)
			listener.onTransform(direction, input, output);
	}
	@Override
	public void onDetails(String algorithm, String mode, String format, String hash) {
		if(listener != null)
			listener.onDetails(algorithm, mode, format, hash);
	}
	@Override
	public void onSessionData(String algorithm, String mode, String kind,
			byte[] data) {
		if(listener != null)
			listener.onSessionData(algorithm, mode, kind, data);
	}
}
