/*
 * Wraps any failure of As4Config.encode, keeping it as the cause.
 */
package SyneLia;

public class As4Exception extends CryptoModeException
{
	public As4Exception(Throwable cause)
	{
		super(cause);
	}
}
