package SyneLia;

/**
 * Represents an error in the execution of a tool allowing to wrap and chain nested exceptions.
 */
public class ChainedException extends TaskException
{
	/**
	 * Errors from this task.
	 * @param formatstring	Template for the description of this task failure.
	 * @param values		Values used for replacing the placeholders in the format string.
	 * @param originalException The underlying exception that is causing this failure.
	 */
	public ChainedException(String formatstring, String values,  Throwable originalException)
	{
		// values is a single String, not an array. All three arguments go to TaskException
		// unchanged.
		super(formatstring, values, originalException);
	}
}
