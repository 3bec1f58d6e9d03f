package SyneLia;

/** A certificate by its encoding. */
public class CertificateData
{
	private final byte[] encoded;

	public CertificateData(byte[] encoded)
	{
		this.encoded = encoded;
	}

	public byte[] getEncoded()
	{
		return encoded;
	}
}
