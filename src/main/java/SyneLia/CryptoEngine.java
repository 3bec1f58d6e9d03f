package SyneLia;

/**
 * The S/MIME crypto settings of an envelope, on the security API the envelope base chooses: KeyName, HashName,
 * Armored, UsePSS / RequirePSS, UseOAEP / RequireOAEP with OAEPRSAHashAlgorithm, OAEPMGF1HashAlgorithm and
 * OAEPParams, SMIMECapabilities and NormalizeMIC.
 */
public class CryptoEngine extends EnvelopeBase
{
	public CryptoEngine(Object events, Object owner)
	{
		super(events, owner);
		set("Armored", false);
		set("KeyName", "");
		set("HashName", "SHA256");
		set("UsePSS", false);
		set("UseOAEP", false);
		set("RequirePSS", false);
		set("RequireOAEP", false);
		set("SMIMECapabilities", true);
		set("OAEPRSAHashAlgorithm", "SHA256");
		set("OAEPMGF1HashAlgorithm", "SHA256");
		set("OAEPParams", "");
		set("NormalizeMIC", false);
	}

	public void setArmored(boolean armored) { set("Armored", armored); }

	public void setKeyName(String keyName) { set("KeyName", keyName); }

	public void setHashName(String hashName) { set("HashName", hashName); }

	public void setPssPadding(boolean usePss) { set("UsePSS", usePss); }

	/** The RSA padding by name: PSS for signatures, OAEP for key transport, PKCS1 (v1.5) for both. */
	public void setPadding(String padding)
	{
		if (!padding.matches("(?i)PSS|OAEP|PKCS1"))
			throw new CryptoModeException("Unknown padding \"" + padding + "\".");
		set("UsePSS", padding.equalsIgnoreCase("PSS"));
		set("UseOAEP", padding.equalsIgnoreCase("OAEP"));
	}
}
