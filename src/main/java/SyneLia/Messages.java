/*
 * localize returns its text unchanged, so messages stay as written.
 */
package SyneLia;

public class Messages extends ErrorMessages
{
	public static String localize(String text)
	{
		return text;
	}
}
