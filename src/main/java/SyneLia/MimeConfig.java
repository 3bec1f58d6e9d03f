/*
 * Collects the settings of one MIME message as named values: each setter stores its argument under
 * a key through put, and the getters read those keys back through text, so a getter returns what
 * the matching setter stored. The signer getters read the selected certificate entry and give ""
 * when none is selected. The message id is made on first request and kept until reset clears it,
 * so every call between two resets sees the same id.
 */
package SyneLia;

import java.util.UUID;

/** The MIME settings of an EDI message: its headers and parts, its recipient and signer, where the receipt (MDN) goes. */
class MimeConfig extends EdiConfig
{
	/**
	 * Null until the first getMessageId call after construction or reset.
	 */
	private String messageId;

	MimeConfig(Object app)
	{
	}

	/** The signer is the certificate with a private key among those loaded. */
	public String getSignerName() { CertificateEntry e = selected(); return e == null ? "" : e.getCertificate().getSubjectX500Principal().getName(); }

	/**
	 * The serial number in hexadecimal, e.g. serial 255 gives "ff"; "" when no entry is selected.
	 */
	public String getSignerId() { CertificateEntry e = selected(); return e == null ? "" : e.getCertificate().getSerialNumber().toString(16); }

	/**
	 * The recipient name is the HeaderTo value, not RecipientAlias.
	 */
	public String getRecipientName() { return text("HeaderTo"); }

	public String getRecipientId() { return text("RecipientId"); }

	public String getSubject() { return text("Subject"); }

	/**
	 * MimeType, with a charset parameter appended only when Charset is non-empty, e.g. text/plain
	 * and utf-8 give "text/plain; charset=utf-8".
	 */
	public String getContentType() { return text("MimeType") + (text("Charset").isEmpty() ? "" : "; charset=" + text("Charset")); }

	/** Made once per reset. */
	public String getMessageId()
	{
		// A random UUID in angle brackets with @localhost, the form of a Message-ID header.
		if (messageId == null)
			messageId = "<" + UUID.randomUUID() + "@localhost>";
		return messageId;
	}

	/**
	 * The sender is the HeaderFrom value.
	 */
	public String getSender() { return text("HeaderFrom"); }

	public String getMdnUrl() { return text("MdnUrl"); }

	/** The keystore password. */
	public void setKeyValue(String value) { password = value; }

	public void setEnabled(boolean v) { put("Enabled", v); }

	public void setFlag(boolean v) { put("Flag", v); }

	public void setStrict(boolean v) { put("Strict", v); }

	public void setHeaderFlag(boolean v) { put("HeaderFlag", v); }

	public void setSignatureType(int v) { put("SignatureType", v); }

	public void setMimeHeader(String v) { put("MimeHeader", v); }

	public void setMimeType(String v) { put("MimeType", v); }

	public void setMimeVersion(String v) { put("MimeVersion", v); }

	public void setRecipientAlias(String v) { put("RecipientAlias", v); }

	public void setSubject(String v) { put("Subject", v); }

	public void setRecipientId(String v) { put("RecipientId", v); }

	public void setText(String v) { put("Text", v); }

	public void setEncoding(String v) { put("Encoding", v); }

	public void setCharset(String v) { put("Charset", v); }

	public void setDescription(String v) { put("Description", v); }

	public void setUrl(String v) { put("Url", v); }

	public void setBase(String v) { put("Base", v); }

	public void setBoundary(String v) { put("Boundary", v); }

	public void setFileName(String v) { put("FileName", v); }

	public void setParameter(String v) { put("Parameter", v); }

	public void setName(String v) { put("Name", v); }

	public void setKeyword(String v) { put("Keyword", v); }

	public void setVersionId(String v) { put("VersionId", v); }

	public void setContentId(String v) { put("ContentId", v); }

	public void setLocation(String v) { put("Location", v); }

	public void setMdnUrl(String v) { put("MdnUrl", v); }

	public void setHeaderName(String v) { put("HeaderName", v); }

	public void setHeaderValue(String v) { put("HeaderValue", v); }

	public void setHeaderType(String v) { put("HeaderType", v); }

	public void setHeaderDate(String v) { put("HeaderDate", v); }

	public void setHeaderSize(String v) { put("HeaderSize", v); }

	public void setHeaderCharset(String v) { put("HeaderCharset", v); }

	public void setHeaderEncoding(String v) { put("HeaderEncoding", v); }

	public void setHeaderDisposition(String v) { put("HeaderDisposition", v); }

	public void setHeaderSubject(String v) { put("HeaderSubject", v); }

	public void setHeaderTo(String v) { put("HeaderTo", v); }

	public void setHeaderFrom(String v) { put("HeaderFrom", v); }

	@Override
	public void reset()
	{
		super.reset();
		// Cleared after the base reset so the next getMessageId makes a new id; without it a
		// reused config would send the same id again.
		messageId = null;
	}
}
