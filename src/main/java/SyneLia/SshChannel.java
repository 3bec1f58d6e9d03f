package SyneLia;

/** A channel of an SSH session, with its label and the name of its key. */
public class SshChannel
{
	protected final SshSession session;
	protected String label;
	protected String keyName;

	SshChannel(SshSession session, String label, String keyName)
	{
		this.session = session;
		this.label = label;
		this.keyName = keyName;
	}
}
