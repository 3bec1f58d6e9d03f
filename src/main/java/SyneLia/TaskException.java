/*
 * An exception for a failed task that carries a code beside its message; getDetail gives the same
 * text as getMessage.
 */
package SyneLia;

public class TaskException extends Exception
{
	private final String code;

	public TaskException(String code, String message)
	{
		this(code, message, null);
	}

	public TaskException(String code, String message, Throwable cause)
	{
		super(message, cause);
		this.code = code;
	}

	public String getCode()
	{
		return code;
	}

	public String getDetail()
	{
		return getMessage();
	}
}
