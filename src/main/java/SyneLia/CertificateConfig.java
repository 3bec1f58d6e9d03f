package SyneLia;

/** A certificate given as bytes and as text: no setting gives one, so both stay empty. */
class CertificateConfig
{
	private boolean enabled;

	CertificateConfig(Object parent, Object app)
	{
	}

	public void setEnabled(boolean enabled) { this.enabled = enabled; }

	public byte[] getBytes() { return ComponentBase.EMPTY_BYTES; }

	public String getText() { return ""; }

	public void reset()
	{
	}
}
