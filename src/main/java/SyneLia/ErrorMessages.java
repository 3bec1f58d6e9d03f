/*
 * Builds coded FilterExceptions from message patterns.
 */
package SyneLia;

import java.text.MessageFormat;

public class ErrorMessages
{
	public static FilterException createError(String code, String pattern, Object... args)
	{
		// Apostrophes are doubled so MessageFormat keeps them literal; with no arguments, the
		// pattern is used unformatted.
		return new FilterException(code, args.length == 0 ? pattern : MessageFormat.format(pattern.replace("'", "''"), args));
	}
}
