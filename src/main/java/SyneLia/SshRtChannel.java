/*
 * SSH channel that adds settable retries, host, port and window size, and lets the inherited label
 * and key name be replaced. Only window size and key name have getters here. Cloning always fails
 * with a SenderException.
 */
package SyneLia;

public class SshRtChannel extends SshChannel {
	private int retries = 0;
	private String host = "";
	private int port = 0;
	private int windowSize = 0;
	
	SshRtChannel(SshSession session, String label, String keyName){
		super(session, label, keyName);
	}
	/*
	 * Cloning is not supported.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		throw new SenderException(702,
				"Clone is not supported by SSHRTChannel.");
	}
	
	public void setLabel(String rtLabel) {
		this.label = rtLabel;
	}

	public void setRetries(int retries) {
		this.retries = retries;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(int port) {
		this.port = port;
	}
	
	public String getKeyName() {
		return keyName;
	}

	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}
	
	public int getWindowSize() {
		return windowSize;
	}
	
	public void setWindowSize(int size) {
		this.windowSize = size;
	}
	
}
