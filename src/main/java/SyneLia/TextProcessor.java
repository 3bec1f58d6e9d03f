/*
 * A component whose setters store typed settings under fixed names through the base class; each
 * change the base reports through changed is passed on to the events as an info message carrying 0
 * and the text Name=Value.
 */
package SyneLia;

/** Holds the processing settings; config is its settings command ("Name=Value" sets, "Name" reads). */
public class TextProcessor extends ComponentBase<ProcessorEvents>
{
	public TextProcessor(ProcessorEvents events, Object owner)
	{
		super(events, owner);
	}

	public void setActive(boolean active) { set("Active", active); }

	public void setContent(byte[] content) { set("Content", content); }

	public void setOverwrite(boolean overwrite) { set("Overwrite", overwrite); }

	public void setKeepAlive(boolean keepAlive) { set("KeepAlive", keepAlive); }

	public void setLocalPort(int port) { set("LocalPort", port); }

	public void setHost(String host) { set("Host", host); }

	public void setFlags(int flags) { set("Flags", flags); }

	public void setMode(int mode) { set("Mode", mode); }

	public void setRetryCount(int count) { set("RetryCount", count); }

	public void setTimeout(int seconds) { set("Timeout", seconds); }

	@Override
	protected void changed(String name, String value)
	{
		// The text joins name and value with '=', the same form the settings command takes.
		events.onInfo(0, name + "=" + value);
	}
}
