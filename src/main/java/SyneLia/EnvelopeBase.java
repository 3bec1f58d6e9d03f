package SyneLia;

/**
 * The base of an S/MIME envelope: the name of the part it makes (smime.p7m) and the security API its crypto
 * runs on, UseCryptoAPI (the platform's providers) or UseInternalSecurityAPI; turning one on turns the other off.
 */
public class EnvelopeBase extends ComponentBase<Object>
{
	public EnvelopeBase(Object events, Object owner)
	{
		super(events, owner);
		set("UseCryptoAPI", true);
		set("UseInternalSecurityAPI", false);
	}

	/** Whether a subclass stages its content in a temporary file rather than in memory. */
	protected boolean usesTempFile()
	{
		return false;
	}

	public String getBaseName()
	{
		return "smime";
	}

	/** The file name of the part the envelope makes. */
	public String getName()
	{
		return getBaseName() + ".p7m";
	}

	@Override
	protected String configure(NameValuePair setting)
	{
		String result = super.configure(setting);
		if (!setting.isNoValue() && (setting.matchesName("UseCryptoAPI") || setting.matchesName("UseInternalSecurityAPI")))
			set(setting.matchesName("UseCryptoAPI") ? "UseInternalSecurityAPI" : "UseCryptoAPI", !setting.asBoolean());
		return result;
	}
}
