package SyneLia;

/** A numbered component error, and the helper that gives any error's message. */
public class ErrorUtil extends CryptoModeException
{
	public ErrorUtil(int code, String message)
	{
		super(code, message);
	}

	public static String getMessage(Throwable e)
	{
		return e.getMessage() != null ? e.getMessage() : e.toString();
	}
}
