/*
 * Checked error of the key operations, built either from a message or from a wrapped cause.
 */
package SyneLia;

class EcException extends Exception
{
	EcException(String message)
	{
		super(message);
	}

	EcException(Throwable cause)
	{
		super(cause);
	}
}
