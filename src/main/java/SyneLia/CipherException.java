/*
 * Checked exception holding only a message, constructible within its package.
 */
package SyneLia;

final class CipherException extends Exception
{
	CipherException(String message)
	{
		super(message);
	}
}
