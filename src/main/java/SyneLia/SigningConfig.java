package SyneLia;

class SigningConfig extends EdiConfig
{
	SigningConfig(Object app)
	{
	}

	/** Signing takes security on and a certificate with its private key. */
	public boolean isSigningEnabled()
	{
		CertificateEntry entry = selected();
		return securityEnabled && entry != null && entry.hasPrivateKey();
	}

	public void setAlias(String alias) { put("Alias", alias); }

	public void setPassword(String password) { this.password = password; }

	public void setKeyName(String name) { put("KeyName", name); }

	public void setSignatureType(int type) { put("SignatureType", type); }
}
