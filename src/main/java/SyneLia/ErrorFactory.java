/*
 * Returns the same FilterException as ErrorMessages.createError, under the name create.
 */
package SyneLia;

public class ErrorFactory extends ErrorMessages
{
	public static FilterException create(String code, String pattern, Object... args)
	{
		return createError(code, pattern, args);
	}
}
