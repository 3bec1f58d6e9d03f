// Stand-in for an AS2 trading partner (RFC 4130), which cannot be had here: a loopback HTTP server that takes
// an AS2 message, decrypts it when it is encrypted, checks its signature when it is signed, and answers with a
// synchronous MDN carrying the MIC it computed, signed when the sender asks for a signed receipt.
package SyneLia;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import jakarta.mail.internet.InternetHeaders;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.internet.MimeUtility;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.List;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientId;
import org.bouncycastle.mail.smime.SMIMEEnveloped;
import org.bouncycastle.mail.smime.SMIMESigned;
import org.bouncycastle.mail.smime.SMIMESignedGenerator;

public class As2Partner implements AutoCloseable
{
	private final HttpServer server;
	private final PrivateKey key;
	private final X509Certificate cert;
	/** What the last message carried, once decrypted and unwrapped; whether its signature verified. */
	public volatile byte[] received;
	public volatile boolean signatureValid;

	/** key and cert decrypt messages and sign receipts; null for a partner without them. */
	public As2Partner(PrivateKey key, X509Certificate cert) throws Exception
	{
		this.key = key;
		this.cert = cert;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/as2", this::handle);
		server.start();
	}

	public String url()
	{
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/as2";
	}

	@Override
	public void close()
	{
		server.stop(0);
	}

	private void handle(HttpExchange exchange)
	{
		try (exchange)
		{
			byte[] body = exchange.getRequestBody().readAllBytes();
			String options = String.valueOf(exchange.getRequestHeaders().getFirst("Disposition-Notification-Options"));
			// Only the last entry of the signed-receipt-micalg list is used, with sha-256 when
			// none is asked; RFC 4130 lists these algorithms in order of preference.
			String micalg = options.contains("signed-receipt-micalg") ? options.substring(options.lastIndexOf(',') + 1).trim() : "sha-256";
			InternetHeaders headers = new InternetHeaders();
			headers.setHeader("Content-Type", exchange.getRequestHeaders().getFirst("Content-Type"));
			String cte = exchange.getRequestHeaders().getFirst("Content-Transfer-Encoding");
			if (cte != null)
				headers.setHeader("Content-Transfer-Encoding", cte);
			MimeBodyPart part = new MimeBodyPart(headers, body);

			String disposition = "processed";
			byte[] micData = body;
			boolean wrapped = false;
			if (part.isMimeType("application/pkcs7-mime"))
			{
				if (key == null)
					disposition = "processed/error: decryption-failed";
				else
				{
					RecipientInformation recipient = new SMIMEEnveloped(part).getRecipientInfos().get(new JceKeyTransRecipientId(cert));
					micData = recipient.getContent(new JceKeyTransEnvelopedRecipient(key));
					part = new MimeBodyPart(new ByteArrayInputStream(micData));
					wrapped = true;
				}
			}
			signatureValid = false;
			if (part.isMimeType("multipart/signed"))
			{
				SMIMESigned signed = new SMIMESigned((MimeMultipart) part.getContent());
				signatureValid = true;
				for (SignerInformation signer : signed.getSignerInfos().getSigners())
				{
					// The signer certificate is taken from the message itself rather than from a
					// certificate configured for the sending partner.
					X509Certificate signerCert = new JcaX509CertificateConverter().getCertificate(
						(X509CertificateHolder) signed.getCertificates().getMatches(signer.getSID()).iterator().next());
					signatureValid &= signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(signerCert));
				}
				if (!signatureValid)
					disposition = "processed/error: authentication-failed";
				part = signed.getContent();
				ByteArrayOutputStream signedPart = new ByteArrayOutputStream();
				part.writeTo(signedPart);
				micData = signedPart.toByteArray();
				wrapped = true;
			}
			received = wrapped ? part.getInputStream().readAllBytes() : body;
			String mic = Base64.getEncoder().encodeToString(
				MessageDigest.getInstance(micalg.toUpperCase().replace("-", "")).digest(micData)) + ", " + micalg;

			String fields = "Reporting-UA: AS2 partner stand-in\r\n"
				+ "Original-Recipient: rfc822; " + exchange.getRequestHeaders().getFirst("AS2-To") + "\r\n"
				+ "Final-Recipient: rfc822; " + exchange.getRequestHeaders().getFirst("AS2-To") + "\r\n"
				+ "Original-Message-ID: " + exchange.getRequestHeaders().getFirst("Message-ID") + "\r\n"
				+ "Received-Content-MIC: " + mic + "\r\n"
				+ "Disposition: automatic-action/MDN-sent-automatically; " + disposition + "\r\n";
			MimeMultipart report = new MimeMultipart("report; report-type=disposition-notification");
			MimeBodyPart text = new MimeBodyPart();
			text.setText("The message was received: " + disposition, "us-ascii");
			report.addBodyPart(text);
			InternetHeaders mdnHeaders = new InternetHeaders();
			mdnHeaders.setHeader("Content-Type", "message/disposition-notification");
			mdnHeaders.setHeader("Content-Transfer-Encoding", "7bit");
			report.addBodyPart(new MimeBodyPart(mdnHeaders, fields.getBytes(StandardCharsets.US_ASCII)));

			MimeMultipart answer = report;
			if (key != null && options.contains("pkcs7-signature"))
			{
				MimeBodyPart reportPart = new MimeBodyPart();
				reportPart.setContent(report);
				reportPart.setHeader("Content-Type", report.getContentType());
				SMIMESignedGenerator gen = new SMIMESignedGenerator();
				// The receipt is always signed with SHA256withRSA, so the key must be RSA,
				// whatever micalg the sender asked for.
				gen.addSignerInfoGenerator(new JcaSimpleSignerInfoGeneratorBuilder().build("SHA256withRSA", key, cert));
				gen.addCertificates(new JcaCertStore(List.of(cert)));
				answer = gen.generate(reportPart);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			answer.writeTo(out);
			exchange.getResponseHeaders().set("Content-Type", MimeUtility.unfold(answer.getContentType()));
			exchange.sendResponseHeaders(200, out.size());
			exchange.getResponseBody().write(out.toByteArray());
		}
		catch (Exception e)
		{
			try
			{
				exchange.sendResponseHeaders(500, -1);
			}
			catch (Exception ignored)
			{
			}
		}
	}
}
