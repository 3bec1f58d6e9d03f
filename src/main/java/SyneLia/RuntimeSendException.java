/*
 * An unchecked wrapper that keeps the cause, with its message taken from ErrorUtil.getMessage.
 */
package SyneLia;

public class RuntimeSendException extends RuntimeException
{
	public RuntimeSendException(Throwable cause)
	{
		super(ErrorUtil.getMessage(cause), cause);
	}
}
