package SyneLia;

/** A failed API task. */
public class ApiException extends FilterException
{
	public ApiException(String message)
	{
		super("ApiException", message);
	}
}
