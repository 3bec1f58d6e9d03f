/*
 * Query error for a continue placed anywhere other than inside an enum or a call.
 */
package SyneLia;

public class ContinueException extends BaseQueryError {
	public ContinueException(ParseContext cxt) {
		super("rsb:continue", "rsb:continue can only be used within a enum or call", cxt);
	}
}
