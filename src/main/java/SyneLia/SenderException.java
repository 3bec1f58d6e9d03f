/*
 * A CryptoModeException subtype whose constructors pass a message, a code with a message, or a
 * cause straight through.
 */
package SyneLia;

public class SenderException extends CryptoModeException
{
	public SenderException(String message)
	{
		super(message);
	}

	public SenderException(int code, String message)
	{
		super(code, message);
	}

	public SenderException(Throwable cause)
	{
		super(cause);
	}
}
