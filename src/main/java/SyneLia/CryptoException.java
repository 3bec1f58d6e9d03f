/*
 * Checked crypto failure that carries either a message or a wrapped cause.
 */
package SyneLia;

class CryptoException extends Exception
{
	CryptoException(String message)
	{
		super(message);
	}

	CryptoException(Throwable cause)
	{
		super(cause);
	}
}
