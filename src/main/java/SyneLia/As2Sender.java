/*
 * Settings are read by name through text, number and get after applyOwnerSettings runs. send
 * builds the data part, computes the MIC, then signs and/or encrypts. It posts the outer part as
 * the HTTP body with AS2 headers and, when a synchronous receipt was asked for, hands the answer
 * to readReceipt. Progress reaches the host through onMessageId, onData, onProgress, onCode,
 * onStatus and onReceipt. Every failure inside send's try is reported through onError and leaves
 * as a SenderException.
 */
package SyneLia;

import jakarta.mail.BodyPart;
import jakarta.mail.internet.InternetHeaders;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.internet.MimeUtility;
import jakarta.mail.util.ByteArrayDataSource;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.mail.smime.SMIMEEnvelopedGenerator;
import org.bouncycastle.mail.smime.SMIMESigned;
import org.bouncycastle.mail.smime.SMIMESignedGenerator;

/**
 * Sends an AS2 message (RFC 4130) over HTTP: the data as a MIME part, signed (S/MIME, when Signature is set and a
 * signing certificate is given) and encrypted for the partner's certificate (when Encryption is set), then reads
 * the synchronous receipt (MDN), checks its signature and that the partner's MIC matches the one computed here.
 */
public class As2Sender extends ComponentBase<MessageCallbacks>
{
	public As2Sender(MessageCallbacks events, Object owner)
	{
		super(events, owner);
		// Settings the adapter does not set: the signing keystore and its password, the type of the data.
		set("SigningCertificate", "");
		set("CertificatePassword", "");
		set("ContentType", "application/edi-consent");
	}

	public void setCommand(String command) { set("Command", command); }

	public void setTransfer(String transfer) { set("Transfer", transfer); }

	public void setAS2Version(String version) { set("AS2Version", version); }

	/** The encryption algorithm: 3DES, AES128, AES192 or AES256. */
	public void setAdditionalContext(String algorithm) { set("AdditionalContext", algorithm); }

	public void setContentTransferEncoding(String encoding) { set("ContentTransferEncoding", encoding); }

	/** The receipt options (Disposition-Notification-Options); empty asks for no receipt. */
	public void setAccept(String options) { set("Accept", options); }

	public void setRecipientAddress(String as2To) { set("RecipientAddress", as2To); }

	public void setSenderAddress(String as2From) { set("SenderAddress", as2From); }

	/** The file name the data is sent under. */
	public void setAttachment(String fileName) { set("Attachment", fileName); }

	/** The partner's certificate file: encrypts the message and checks the receipt's signature. */
	public void setServerCertificate(String path) { set("ServerCertificate", path); }

	public void setReceiptAddress(String address) { set("ReceiptAddress", address); }

	public void setMessageDigest(String digest) { set("MessageDigest", digest); }

	public void setSendData(String data) { set("SendData", data); }

	public void setDataFile(String path) { set("DataFile", path); }

	/** Verbose passes the message sent and the receipt to onData. */
	public void setVerbose(boolean verbose) { set("Verbose", verbose); }

	public void setMessageIdAsHeader(boolean asHeader) { set("MessageIdAsHeader", asHeader); }

	public void setAutoRedirect(int redirect) { set("AutoRedirect", redirect); }

	public void setEncryption(int encryption) { set("Encryption", encryption); }

	public void setSignature(int signature) { set("Signature", signature); }

	public void setConnectionTimeout(int seconds) { set("ConnectionTimeout", seconds); }

	/**
	 * A missing (null) or non-Integer value counts as 0. So Encryption, Signature, AutoRedirect
	 * and ConnectionTimeout stay off until an integer is set.
	 */
	private int number(String name)
	{
		Object value = get(name);
		return value instanceof Integer ? (Integer) value : 0;
	}

	/**
	 * Returns the generated Message-ID. SenderExceptions keep their own code; any other exception
	 * is wrapped with code 0.
	 */
	public String send(String url)
	{
		applyOwnerSettings();
		String from = text("SenderAddress"), to = text("RecipientAddress");
		// Built before the try, so a URL that URI.create rejects throws without any onError call.
		String messageId = "<" + UUID.randomUUID() + "@" + URI.create(url).getHost() + ">";
		try
		{
			// An empty setting falls back to "binary". The same value is used for the part's
			// header, the encoding of the data and both S/MIME generators.
			String cte = text("ContentTransferEncoding").isEmpty() ? "binary" : text("ContentTransferEncoding");
			InternetHeaders headers = new InternetHeaders();
			headers.setHeader("Content-Type", text("ContentType"));
			headers.setHeader("Content-Transfer-Encoding", cte);
			if (!text("Attachment").isEmpty())
				headers.setHeader("Content-Disposition", "attachment; filename=\"" + text("Attachment") + "\"");
			// SendData, as UTF-8, takes precedence over DataFile; with neither set the send stops
			// with code 1.
			byte[] data = !text("SendData").isEmpty() ? text("SendData").getBytes(StandardCharsets.UTF_8)
				: !text("DataFile").isEmpty() ? Files.readAllBytes(Paths.get(text("DataFile"))) : null;
			if (data == null)
				throw new SenderException(1, "No data to send: set SendData or DataFile.");
			// The content is already encoded, so it matches the Content-Transfer-Encoding header
			// set above.
			MimeBodyPart part = new MimeBodyPart(headers, encode(data, cte));

			// The MIC covers the part with its headers once signed or encrypted, else the data alone (RFC 4130, 7.3.1).
			String digest = text("MessageDigest");
			CertificateEntry signer = number("Signature") != 0 && !text("SigningCertificate").isEmpty()
				? CertificateEntry.find(CertificateEntry.load(text("SigningCertificate"), text("CertificatePassword")), "") : null;
			boolean encrypt = number("Encryption") != 0;
			// Computed before signing or encrypting. With either one, the MIC covers the part's
			// headers and content; with neither, only the raw data (for example, an unsigned and
			// unencrypted file is digested exactly as read).
			String mic = mic(signer != null || encrypt ? bytes(part) : data, digest);

			// Loaded even when not encrypting, because readReceipt uses it to check the receipt's
			// signature. When it is null, verify falls back to the certificate carried in the
			// receipt.
			X509Certificate partner = text("ServerCertificate").isEmpty() ? null
				: CertificateEntry.find(CertificateEntry.load(text("ServerCertificate"), ""), "").getCertificate();
			Object message = part;
			if (signer != null)
			{
				if (!signer.hasPrivateKey())
					throw new SenderException(2, "The signing certificate has no private key.");
				SMIMESignedGenerator gen = new SMIMESignedGenerator();
				gen.setContentTransferEncoding(cte);
				// For example, digest "sha-256" with an EC key gives "SHA256withECDSA"; any other
				// key type gives "SHA256withRSA".
				gen.addSignerInfoGenerator(new JcaSimpleSignerInfoGeneratorBuilder()
					.build(jcaDigest(digest) + "with" + ("EC".equals(signer.getPrivateKey().getAlgorithm()) ? "ECDSA" : "RSA"),
						signer.getPrivateKey(), signer.getCertificate()));
				gen.addCertificates(new JcaCertStore(List.of(signer.getCertificate())));
				// The generator returns a multipart/signed MimeMultipart, not a body part.
				message = gen.generate(part);
			}
			if (encrypt)
			{
				if (partner == null)
					throw new SenderException(3, "Encryption needs the partner's certificate (ServerCertificate).");
				// The enveloping generator takes a body part, so a signed multipart is first
				// wrapped in a part that carries its Content-Type.
				if (message instanceof MimeMultipart)
				{
					MimeBodyPart signed = new MimeBodyPart();
					signed.setContent((MimeMultipart) message);
					signed.setHeader("Content-Type", ((MimeMultipart) message).getContentType());
					message = signed;
				}
				SMIMEEnvelopedGenerator gen = new SMIMEEnvelopedGenerator();
				gen.setContentTransferEncoding(cte);
				gen.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(partner));
				// Yields an application/pkcs7-mime body part. encryptionAlgorithm throws code 8
				// for an unknown AdditionalContext.
				message = gen.generate((MimeBodyPart) message, new JceCMSContentEncryptorBuilder(encryptionAlgorithm()).build());
			}

			// The outer part's headers go to HTTP, its content is the body.
			String contentType;
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url));
			// Redirects are followed only when AutoRedirect is nonzero.
			HttpClient.Builder client = HttpClient.newBuilder()
				.followRedirects(number("AutoRedirect") != 0 ? HttpClient.Redirect.NORMAL : HttpClient.Redirect.NEVER);
			// 0 waits without end.
			if (number("ConnectionTimeout") > 0)
			{
				request.timeout(Duration.ofSeconds(number("ConnectionTimeout")));
				client.connectTimeout(Duration.ofSeconds(number("ConnectionTimeout")));
			}
			// A signed but unencrypted message is written whole; its Content-Type, with the
			// boundary, becomes the HTTP header. Otherwise the outer part's headers become HTTP
			// headers and only its content, in its transfer encoding, is the body.
			if (message instanceof MimeMultipart)
			{
				contentType = ((MimeMultipart) message).getContentType();
				((MimeMultipart) message).writeTo(body);
			}
			else
			{
				MimeBodyPart outer = (MimeBodyPart) message;
				contentType = outer.getContentType();
				if (outer.getEncoding() != null)
					request.header("Content-Transfer-Encoding", outer.getEncoding());
				try (OutputStream encoded = MimeUtility.encode(body, outer.getEncoding()))
				{
					outer.getDataHandler().writeTo(encoded);
				}
			}
			// The generators' Content-Type may be folded across lines, which an HTTP header value
			// cannot hold.
			request.header("Content-Type", MimeUtility.unfold(contentType))
				.header("MIME-Version", "1.0")
				.header("AS2-Version", text("AS2Version"))
				.header("AS2-From", quote(from))
				.header("AS2-To", quote(to));
			// The id is sent as a header only on request, but it is always reported through
			// onMessageId and returned.
			if (Boolean.TRUE.equals(get("MessageIdAsHeader")))
				request.header("Message-ID", messageId);
			// A receipt is asked for with options; with a receipt address it comes later, to that URL.
			if (!text("Accept").isEmpty() || !text("ReceiptAddress").isEmpty())
				request.header("Disposition-Notification-To", quote(from));
			// The options are passed through verbatim.
			if (!text("Accept").isEmpty())
				request.header("Disposition-Notification-Options", text("Accept"));
			if (!text("ReceiptAddress").isEmpty())
				request.header("Receipt-Delivery-Option", text("ReceiptAddress"));

			boolean verbose = Boolean.TRUE.equals(get("Verbose"));
			// Reported before the POST, so the host learns the id even if the send then fails.
			events.onMessageId(messageId);
			if (verbose)
				events.onData(contentType, body.toByteArray());
			HttpResponse<byte[]> response = client.build().send(request.POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build(),
				HttpResponse.BodyHandlers.ofByteArray());
			// Called once, with the whole body's size, after the response arrives.
			events.onProgress(body.size());
			events.onCode(response.statusCode());
			// Any status outside 200–299 fails; for example, 302 with AutoRedirect off gives 302 /
			// 100 = 3.
			if (response.statusCode() / 100 != 2)
				throw fail(messageId, response.statusCode(), "The partner answered HTTP " + response.statusCode() + ".");

			byte[] mdn = response.body();
			String mdnType = response.headers().firstValue("Content-Type").orElse("");
			if (verbose)
				events.onData(mdnType, mdn);
			// The answer is read as a receipt only when Accept is set and ReceiptAddress is empty.
			// For example, with both set, the send ends with status 0, "Sent.", and the receipt is
			// expected later.
			if (text("Accept").isEmpty() || !text("ReceiptAddress").isEmpty())
			{
				// No receipt asked for, or one that comes later.
				events.onStatus(messageId, 0, "Sent.");
				return messageId;
			}
			readReceipt(messageId, mdn, mdnType, mic, partner, from, to);
			return messageId;
		}
		catch (SenderException e)
		{
			// Failures raised through fail have already reported onStatus; onError adds the same
			// code.
			events.onError(e.getCode(), e.getMessage());
			throw e;
		}
		catch (Exception e)
		{
			events.onError(0, ErrorUtil.getMessage(e));
			throw new SenderException(e);
		}
	}

	private void readReceipt(String messageId, byte[] mdn, String mdnType, String mic, X509Certificate partner, String from, String to)
		throws Exception
	{
		MimeMultipart report = new MimeMultipart(new ByteArrayDataSource(mdn, mdnType));
		// The handler sees the receipt's content and may flip accept[0], which is read after
		// onSigned returns, to override the verification result.
		if (mdnType.toLowerCase().startsWith("multipart/signed"))
		{
			SMIMESigned signed = new SMIMESigned(report);
			boolean[] accept = {verify(signed, partner)};
			MimeBodyPart content = signed.getContent();
			events.onSigned(bytes(content), content.getContentType(), to, from, accept);
			if (!accept[0])
				throw fail(messageId, 4, "The receipt's signature does not verify.");
			// From here on, the signed receipt's inner multipart is searched in place of the outer
			// one.
			report = (MimeMultipart) content.getContent();
		}
		InternetHeaders fields = null;
		// If several parts are disposition notifications, the last one wins.
		for (int i = 0; i < report.getCount(); i++)
		{
			BodyPart part = report.getBodyPart(i);
			if (part.isMimeType("message/disposition-notification"))
				fields = new InternetHeaders(part.getInputStream());
		}
		if (fields == null)
			throw fail(messageId, 5, "The answer holds no receipt.");
		// getHeader returns null for a missing field, which String.valueOf turns into the text
		// "null". The modifier then comes out empty, so the processed check below fails.
		String disposition = String.valueOf(fields.getHeader("Disposition", null));
		String received = String.valueOf(fields.getHeader("Received-Content-MIC", null));
		// For example, "automatic-action/MDN-sent-automatically; processed/warning: x" gives
		// "processed/warning: x".
		String modifier = disposition.contains(";") ? disposition.substring(disposition.indexOf(';') + 1).trim().toLowerCase() : "";
		// Spaces and case are ignored, so "abc=, sha-256" matches "ABC=,SHA-256".
		boolean micMatches = received.replace(" ", "").equalsIgnoreCase(mic.replace(" ", ""));
		// The flag is true when the MIC differs or the partner reported a warning.
		events.onReceipt(disposition, received, !micMatches || modifier.contains("warning"), mdn.length,
			String.valueOf(fields.getHeader("Original-Message-ID", null)));
		// The disposition is checked before the MIC, so a refused message reports code 6 even when
		// its MIC also differs.
		if (!modifier.startsWith("processed") || modifier.contains("error") || modifier.contains("failure"))
			throw fail(messageId, 6, "The partner did not process the message: " + disposition);
		if (!micMatches)
			throw fail(messageId, 7, "The receipt's MIC " + received + " does not match " + mic + ".");
		events.onStatus(messageId, 0, disposition);
	}

	/**
	 * Reports the status to the host, then returns the exception for the caller to throw.
	 */
	private SenderException fail(String messageId, int code, String message)
	{
		events.onStatus(messageId, code, message);
		return new SenderException(code, message);
	}

	/**
	 * Every signer must verify, against the partner's certificate when one was given, else against
	 * the receipt's certificate matching that signer's ID. An exception counts as failed
	 * verification.
	 */
	private static boolean verify(SMIMESigned signed, X509Certificate partner)
	{
		try
		{
			for (SignerInformation signer : signed.getSignerInfos().getSigners())
			{
				X509Certificate cert = partner;
				if (cert == null)
					cert = new JcaX509CertificateConverter()
						.getCertificate((X509CertificateHolder) signed.getCertificates().getMatches(signer.getSID()).iterator().next());
				if (!signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(cert)))
					return false;
			}
			// A receipt with no signers does not verify.
			return !signed.getSignerInfos().getSigners().isEmpty();
		}
		catch (Exception e)
		{
			return false;
		}
	}

	private ASN1ObjectIdentifier encryptionAlgorithm()
	{
		// The name is upper-cased and stripped of dashes, so "aes-128" selects AES128_CBC. An
		// empty setting falls to the default branch.
		switch (text("AdditionalContext").toUpperCase().replace("-", ""))
		{
			case "3DES":
			case "TRIPLEDES":
				return CMSAlgorithm.DES_EDE3_CBC;
			case "AES128":
				return CMSAlgorithm.AES128_CBC;
			case "AES192":
				return CMSAlgorithm.AES192_CBC;
			case "AES256":
				return CMSAlgorithm.AES256_CBC;
			default:
				throw new SenderException(8, "Unknown encryption algorithm \"" + text("AdditionalContext") + "\".");
		}
	}

	// "sha-256" -> "SHA256".
	private static String jcaDigest(String name)
	{
		return name.toUpperCase().replace("-", "");
	}

	/**
	 * Returns "base64 digest, algorithm", with the algorithm name exactly as configured, for
	 * example "…=, sha-256".
	 */
	static String mic(byte[] data, String digest) throws Exception
	{
		return Base64.getEncoder().encodeToString(MessageDigest.getInstance(jcaDigest(digest)).digest(data)) + ", " + digest;
	}

	/**
	 * Includes the part's headers, as the MIC over a signed or encrypted message needs.
	 */
	private static byte[] bytes(MimeBodyPart part) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		part.writeTo(out);
		return out.toByteArray();
	}

	private static byte[] encode(byte[] data, String cte) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Closing the encoder before the array is read writes out any pending bytes, such as
		// base64's final group.
		try (OutputStream enc = MimeUtility.encode(out, cte))
		{
			enc.write(data);
		}
		return out.toByteArray();
	}

	// AS2 names with spaces are quoted (RFC 4130, 6.2).
	private static String quote(String name)
	{
		return name.contains(" ") ? "\"" + name + "\"" : name;
	}
}
