package SyneLia;

/** The digest (MIC) settings: its algorithm, and the certificates it is signed or checked with. */
class DigestConfig extends EdiConfig
{
	private boolean enabled;
	private String algorithm = "";
	private CertificateEntry signingCertificate;

	DigestConfig(Object parent, Object app)
	{
	}

	public void setEnabled(boolean enabled) { this.enabled = enabled; }

	public String getAlgorithm() { return algorithm; }

	public void setAlgorithm(String algorithm) { this.algorithm = algorithm; }

	public boolean isConfigured() { return enabled && !StringUtils.isEmpty(algorithm); }

	public void setName(String name) { put("Name", name); }

	public void setSigningCertificate(CertificateEntry entry) { signingCertificate = entry; }

	public void addCertificate(CertificateEntry entry)
	{
		if (entry != null)
			getCertificates().addElement(entry);
	}

	/** Keeps the algorithm and whether the digest is on: those are the owner's. */
	@Override
	public void reset()
	{
		super.reset();
		signingCertificate = null;
	}
}
