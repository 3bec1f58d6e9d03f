/*
 * A TaskException carrying an error code and message, optionally with a cause.
 */
package SyneLia;

public class FilterException extends TaskException
{
	public FilterException(String code, String message)
	{
		super(code, message);
	}

	public FilterException(String code, String message, Throwable cause)
	{
		super(code, message, cause);
	}
}
