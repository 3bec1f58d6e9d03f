/*
 * Wraps a TextProcessor that reports its events back to this adapter. The constructor applies a
 * fixed set of defaults with the configuring flag raised, then lowers the flag. Each event
 * callback is forwarded unchanged to an optional listener and dropped when there is none. setMode
 * and transform pass through to the processor and rethrow CryptoModeException as
 * RuntimeSendException.
 */
package SyneLia;

public class ProcessorAdapter implements ProcessorEvents {

	private TextProcessor delegate = null;
	private ProcessorListener listener = null;
	
	public ProcessorAdapter() {
		this(null);
	}
	
	public ProcessorAdapter(ProcessorListener l) {
		this(l, null);
	}
	
	/**
	 * The owner is passed to the processor alongside this adapter, and the adapter itself stands
	 * in when no owner is given.
	 */
	public ProcessorAdapter(ProcessorListener l, Object owner) {
		listener = l;
		
		try {
			// Events come back to this adapter; without an owner the adapter itself is
			// used.
			delegate = new TextProcessor(this, owner == null ? this : owner);
			// configuring stays true while the defaults are applied. It is cleared afterwards even
			// if a setter threw, because the catch lets execution reach the reset.
			delegate.configuring = true;
			delegate.setActive(false);
			delegate.setContent(new byte[0]);
			delegate.setOverwrite(false);
			delegate.setKeepAlive(true);
			delegate.setLocalPort(0);
			delegate.setHost("");
			delegate.setFlags(0);
			delegate.setMode(0);
			delegate.setRetryCount(3);
			delegate.setTimeout(60);
		} catch (CryptoModeException me) {
			// ignore
		}
		
		delegate.configuring = false;
	}
	
	public void setMode(int mode) {
		try {
			delegate.setMode(mode);
		} catch (CryptoModeException me) {
			throw new RuntimeSendException(me);
		}
	}
	
	/**
	 * Passes the setting string to the processor's config and returns its reply.
	 */
	public String transform(String setting) {
		try {
			return delegate.config(setting);
		} catch (CryptoModeException me) {
			throw new RuntimeSendException(me);
		}
	}

	/**
	 * With no listener, the event is silently discarded.
	 */
	@Override
	public void onMessage(int mailnum, String msg) {
		if (listener != null) {
			listener.onMessage(mailnum, msg);
		}
	}

	@Override
	public void onEntry(String msgid, int flags, String sender) {
		if (listener != null) {
			listener.onEntry(msgid, flags, sender);
		}
	}

	@Override
	public void onData(byte[] data, boolean headercomplete) {
		if (listener != null) {
			listener.onData(data, headercomplete);
		}
	}

	@Override
	public void onWarning(int code, String msg) {
		if (listener != null) {
			listener.onWarning(code, msg);
		}
	}

	@Override
	public void onInfo(int code, String msg) {
		if (listener != null) {
			listener.onInfo(code, msg);
		}
	}
	
	@Override
	public void onDone() {
		if (listener != null) {
			listener.onDone();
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
