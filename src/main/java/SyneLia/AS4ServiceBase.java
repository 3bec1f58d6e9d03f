package SyneLia;

/** The AS4 service's settings; the profile names the AS4 profile (conformance set) the messages follow. */
public class AS4ServiceBase extends ComponentBase<AS4Callbacks>
{
	public AS4ServiceBase(AS4Callbacks events, Object owner)
	{
		super(events, owner);
	}

	public void setProfile(String profile) { set("Profile", profile); }

	/** A change made after the defaults is logged to the callbacks. */
	@Override
	protected void changed(String name, String value)
	{
		events.logInfo(0, name + "=" + value);
	}
}
