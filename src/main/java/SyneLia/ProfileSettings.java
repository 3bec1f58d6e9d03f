package SyneLia;

/** Profile settings looked up by name; a change made after the defaults is reported to the sink. */
public class ProfileSettings extends ComponentBase<ProfileEventSink>
{
	public ProfileSettings(ProfileEventSink events, Object owner)
	{
		super(events, owner);
	}

	public void setEnabled(boolean enabled) { set("Enabled", enabled); }

	public void setStrict(boolean strict) { set("Strict", strict); }

	public void setMode(int mode) { set("Mode", mode); }

	public void setKey(byte[] key) { set("Key", key); }

	public void setData(byte[] data) { set("Data", data); }

	public void setSignature(byte[] signature) { set("Signature", signature); }

	public void setName(String name) { set("Name", name); }

	@Override
	protected void changed(String name, String value)
	{
		events.notifyEvent(0, name + "=" + value);
	}
}
