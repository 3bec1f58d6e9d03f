package SyneLia;

/** The key that opens an OpenPGP message's encrypted data. */
public class SessionKey
{
	private byte[] key;

	public void setKey(byte[] key)
	{
		this.key = key;
	}

	public byte[] getKey()
	{
		return key;
	}
}
