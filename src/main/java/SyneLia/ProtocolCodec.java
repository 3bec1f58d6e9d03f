/*
 * Keeps named settings through the base class and decodes header text. transformText hands the
 * decoded text to the onText listener before returning it, so the listener and the caller get the
 * same string.
 */
package SyneLia;

import jakarta.mail.internet.MimeUtility;
import java.io.UnsupportedEncodingException;

/** Decodes the MIME encoded words (RFC 2047) of a mail header text and reports the result as text. */
public class ProtocolCodec extends ComponentBase<ProtocolEvents>
{
	public ProtocolCodec(ProtocolEvents events, Object owner)
	{
		super(events, owner);
	}

	public void setActive(boolean active) { set("Active", active); }

	public void setMode(int mode) { set("Mode", mode); }

	public void setUser(String user) { set("User", user); }

	public void setPassword(String password) { set("Password", password); }

	public void setServer(String server) { set("Server", server); }

	public void setSubject(String subject) { set("Subject", subject); }

	public void setCharset(String charset) { set("Charset", charset); }

	/**
	 * MimeUtility.decodeText leaves text without encoded words unchanged. A charset it can't
	 * convert raises UnsupportedEncodingException, which is rethrown unchecked.
	 */
	public String transformText(String text)
	{
		try
		{
			String decoded = MimeUtility.decodeText(text);
			events.onText(decoded);
			return decoded;
		}
		catch (UnsupportedEncodingException e)
		{
			throw new CryptoModeException(e);
		}
	}
}
