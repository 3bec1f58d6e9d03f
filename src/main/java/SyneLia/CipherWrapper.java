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
	public CipherWrapper(CipherListener listener,Object eventObject) {
		this.listener = listener;
		try {
			engine = new CipherComponent(this,eventObject == null ? this : eventObject);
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
			throw new RuntimeSendException(e);
		}
	}
	@Override
	public void onStatus(int res2, String res) {
		if(listener != null)
			listener.onStatus(res2, res);
	}
	@Override
	public void onTransform(int res2, String input, String output) {
		if(listener != null)
			listener.onTransform(res2, input, output);
	}
	@Override
	public void onDetails(String part1, String part2, String v4, String cn) {
		if(listener != null)
			listener.onDetails(part1, part2, v4, cn);
	}
	@Override
	public void onSessionData(String origin, String location, String protocol,
			byte[] sesid) {
		if(listener != null)
			listener.onSessionData(origin, location, protocol, sesid);
	}
}
