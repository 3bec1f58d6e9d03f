package SyneLia;

public class As4Exception extends CryptoModeException
{
	public As4Exception(String message)
	{
		super(message);
	}

	public As4Exception(Throwable cause)
	{
		super(cause);
	}
}
