/*
 * Wraps a ProtocolCodec that reports events back to this adapter. The constructor starts it
 * inactive in mode 0 with blank credentials, server, subject and charset. decodeText passes text
 * to the codec and rethrows CryptoModeException unchecked. The two event callbacks are forwarded
 * to an optional listener.
 */
package SyneLia;

public class ProtocolAdapter implements ProtocolEvents {

	private ProtocolCodec codec = null;
	private ProtocolListener listener = null;
	
	public ProtocolAdapter() {
		this(null);
	}
	
	public ProtocolAdapter(ProtocolListener l) {
		this(l, null);
	}
	
	public ProtocolAdapter(ProtocolListener l, Object owner) {
		listener = l;
		
		try {
			// Without an owner the adapter itself is used.
			codec = new ProtocolCodec(this, owner == null ? this : owner);
			// The defaults are applied with configuring raised. The flag is cleared afterwards
			// even when a setter throws.
			codec.configuring = true;
			codec.setActive(false);
			codec.setMode(0);
			codec.setUser("");
			codec.setPassword("");
			codec.setServer("");
			codec.setSubject("");
			codec.setCharset("");
		} catch (CryptoModeException me) {
			// ignore
		}
		
		codec.configuring = false;
	}
	
	public String decodeText(String origText) {
		try {
			// Returns the codec's transformed text.
			return codec.transformText(origText);
		} catch (CryptoModeException me) {
			throw new RuntimeSendException(me);
		}
	}

	@Override
	public void onResult(byte[] data, String key, String type, String value, boolean[] accepted) {
		if (listener != null) {
			listener.onResult(data, key, type, value, accepted);
		}
	}
	
	@Override
	public void onText(String text) {
		if (listener != null) {
			listener.onText(text);
		}
	}
}
