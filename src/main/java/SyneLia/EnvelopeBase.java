package SyneLia;

import java.security.Provider;
import java.security.Security;

/**
 * The base of an S/MIME envelope: the name of the part it makes (smime.p7m) and the security API its crypto
 * runs on. UseCryptoAPI picks the platform's JCA providers in their order (BouncyCastle, last, gives what they
 * lack, such as the CMS names of RSA-PSS), UseInternalSecurityAPI BouncyCastle alone; turning one on turns the
 * other off.
 */
public class EnvelopeBase extends ComponentBase<Object>
{
	static
	{
		if (Security.getProvider(PgpAlgorithms.PROVIDER.getName()) == null)
			Security.addProvider(PgpAlgorithms.PROVIDER);
	}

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

	/** BouncyCastle for the internal API; null for the platform's providers. */
	protected Provider getProvider()
	{
		return (Boolean) get("UseInternalSecurityAPI") ? PgpAlgorithms.PROVIDER : null;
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
