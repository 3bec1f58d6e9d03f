/*
 * Unchecked crypto error with a numeric code, which is zero when none is given.
 */
package SyneLia;

public class CryptoModeException extends RuntimeException
{
	private final int code;

	public CryptoModeException(String message)
	{
		this(null, 0, message);
	}

	public CryptoModeException(int code, String message)
	{
		this(null, code, message);
	}

	public CryptoModeException(Throwable cause)
	{
		this(cause, 0, ErrorUtil.getMessage(cause));
	}

	/**
	 * The other constructors call this one; the cause may be null.
	 */
	public CryptoModeException(Throwable cause, int code, String message)
	{
		super(message, cause);
		this.code = code;
	}

	public int getCode()
	{
		return code;
	}
}
