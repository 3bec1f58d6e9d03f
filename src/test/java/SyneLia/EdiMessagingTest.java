/*
 * Tests the EDI messaging pieces. One RSA key pair and a one-day self-signed certificate are made
 * for each side, and files are written to a temp directory. An AS2 send runs unsigned, then
 * encrypted to a partner that cannot decrypt, then signed and encrypted, and each run is checked
 * through the logged listener events. An AS4 envelope is built from a payload, the AS4 settings
 * adapter is set and read, and EdiSettings is taken through its keystore, certificate, type,
 * config and reset rules. Each send's parameters keep what earlier sends added.
 */
package SyneLia;

import static SyneLia.JsonParserTest.recorder;
import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

class EdiMessagingTest
{
	/**
	 * These are filled once by keys() before any test runs and are shared by every test.
	 */
	static KeyPair ourKeys, partnerKeys;
	static X509Certificate ourCert, partnerCert;
	/**
	 * An EDIFACT interchange header and trailer with CRLF-terminated segments; it is the payload
	 * each AS2 send must deliver byte for byte.
	 */
	static final String DATA = "UNB+UNOA:2+SENDER+PARTNER+260101:1200+1'\r\nUNZ+0+1'\r\n";

	@BeforeAll
	static void keys() throws Exception
	{
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(2048);
		ourKeys = gen.generateKeyPair();
		partnerKeys = gen.generateKeyPair();
		ourCert = certificate("CN=sender", ourKeys);
		partnerCert = certificate("CN=partner", partnerKeys);
	}

	static X509Certificate certificate(String name, KeyPair keys) throws Exception
	{
		// The subject and the issuer are the same name, so the certificate is self-signed with its
		// own private key. The serial is 10, and it is valid from now for 86400000 ms, which is
		// one day.
		return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(new X500Name(name), BigInteger.TEN,
			new Date(), new Date(System.currentTimeMillis() + 86400000L), new X500Name(name), keys.getPublic())
			.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
	}

	// A PKCS12 keystore with our key (alias "signer") and the partner's certificate (alias "partner"), and the partner's certificate as PEM.
	static Path stores(Path dir) throws Exception
	{
		KeyStore store = KeyStore.getInstance("PKCS12");
		// A KeyStore must be loaded before entries can be set; loading from null makes it empty.
		store.load(null, null);
		store.setKeyEntry("signer", ourKeys.getPrivate(), "pw".toCharArray(), new X509Certificate[] {ourCert});
		store.setCertificateEntry("partner", partnerCert);
		try (var out = Files.newOutputStream(dir.resolve("ours.p12")))
		{
			store.store(out, "pw".toCharArray());
		}
		// The MIME Base64 encoder breaks the body into lines of at most 76 characters, as PEM
		// readers expect.
		Files.writeString(dir.resolve("partner.pem"), "-----BEGIN CERTIFICATE-----\n"
			+ Base64.getMimeEncoder().encodeToString(partnerCert.getEncoded()) + "\n-----END CERTIFICATE-----\n");
		return dir;
	}

	@Test
	void as2SendsAndReadsTheReceipt(@TempDir Path dir) throws Exception
	{
		stores(dir);
		byte[] data = DATA.getBytes(StandardCharsets.UTF_8);
		// This is a mutable copy because later sends putAll more settings into it. The third send
		// therefore still carries ServerCertificate and Encryption from the second.
		Map<String, Object> params = new HashMap<>(Map.of("SendData", DATA, "SenderAddress", "us", "RecipientAddress", "them"));
		List<String> log = new ArrayList<>();
		String id;
		// This partner is built without a private key or certificate, so it can neither decrypt
		// nor sign.
		try (As2Partner partner = new As2Partner(null, null))
		{
			// Unsigned: the MIC is over the data alone; this partner has no key, so its receipt is unsigned.
			id = new As2SendAdapter(recorder(MessageListener.class, log), params).send(partner.url());
			assertArrayEquals(data, partner.received);
			// The first three events come in order: the message id, the progress with the byte
			// count, and HTTP status 200.
			assertEquals(List.of("onMessageId[" + id + "]", "onProgress[" + data.length + "]", "onCode[200]"), log.subList(0, 3));
			// Only the start and end of the receipt event are fixed; the middle fields are not
			// compared. The MIC is computed with sha-256 over the raw bytes.
			assertTrue(log.get(3).startsWith("onReceipt[automatic-action/MDN-sent-automatically; processed, "
				+ As2Sender.mic(data, "sha-256") + ", false, "), log.get(3));
			assertTrue(log.get(3).endsWith(", " + id + "]"));
			assertEquals("onStatus[" + id + ", 0, automatic-action/MDN-sent-automatically; processed]", log.get(4));

			// Encrypted for a partner that cannot decrypt: its receipt says so and the send fails.
			log.clear();
			// Encryption is now on, with the partner's PEM certificate as the recipient.
			params.putAll(Map.of("ServerCertificate", dir.resolve("partner.pem"), "Encryption", 1));
			RuntimeSendException failed = assertThrows(RuntimeSendException.class,
				() -> new As2SendAdapter(recorder(MessageListener.class, log), params).send(partner.url()));
			// The failure carries SenderException code 6, and the last listener event reports the
			// same code together with the partner's disposition.
			assertEquals(6, ((SenderException) failed.getCause()).getCode());
			assertTrue(log.get(log.size() - 1).startsWith("onError[6, The partner did not process the message: "
				+ "automatic-action/MDN-sent-automatically; processed/error: decryption-failed"));
		}
		// This partner has the private key matching partnerCert, so it can decrypt the envelope
		// and verify the signature.
		try (As2Partner partner = new As2Partner(partnerKeys.getPrivate(), partnerCert))
		{
			// Signed and encrypted: the partner decrypts, checks the signature, and signs a receipt with the MIC of the signed part.
			log.clear();
			// The signing key comes from the PKCS12 store under the password written by stores().
			params.putAll(Map.of("SigningCertificate", dir.resolve("ours.p12"), "CertificatePassword", "pw", "Verbose", true));
			id = new As2SendAdapter(recorder(MessageListener.class, log), params).send(partner.url());
			assertArrayEquals(data, partner.received);
			assertTrue(partner.signatureValid);
			// The second logged event is the outgoing content type, an S/MIME enveloped-data part.
			assertTrue(log.get(1).startsWith("onData[application/pkcs7-mime; name=\"smime.p7m\"; smime-type=enveloped-data"), log.get(1));
			// The signed event ends with the recipient, the sender and a one-element result list
			// holding true.
			assertTrue(log.stream().anyMatch(e -> e.startsWith("onSigned[") && e.endsWith("them, us, [true]]")));
			assertEquals("onStatus[" + id + ", 0, automatic-action/MDN-sent-automatically; processed]", log.get(log.size() - 1));
		}
	}

	@Test
	void as4BuildsAnEbmsEnvelope() throws Exception
	{
		List<String> log = new ArrayList<>();
		Map<String, Object> params = Map.of("SenderId", "org:a", "RecipientId", "org:b", "PayloadType", "application/xml");
		As4MessageSetup setup = new As4MessageSetup(recorder(MessageListener.class, log), params);
		// The payload is wrapped into a SOAP envelope with ebMS headers.
		String xml = setup.transform("<order xmlns=\"urn:x\" id=\"7\"/>");
		// Without namespace awareness, getElementsByTagNameNS finds nothing and getLocalName
		// returns null.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		String eb = As4Config.EBMS;
		assertEquals("Envelope", doc.getDocumentElement().getLocalName());
		assertEquals("org:a", ((Element) doc.getElementsByTagNameNS(eb, "From").item(0)).getElementsByTagNameNS(eb, "PartyId").item(0).getTextContent());
		assertEquals("org:b", ((Element) doc.getElementsByTagNameNS(eb, "To").item(0)).getElementsByTagNameNS(eb, "PartyId").item(0).getTextContent());
		// No Service or Action is given in params, so the envelope carries these AS4 default
		// values.
		assertEquals("http://docs.oasis-open.org/ebxml-msg/as4/200902/service", doc.getElementsByTagNameNS(eb, "Service").item(0).getTextContent());
		assertEquals("http://docs.oasis-open.org/ebxml-msg/as4/200902/action", doc.getElementsByTagNameNS(eb, "Action").item(0).getTextContent());
		// PayloadType comes back as the first ebMS Property.
		assertEquals("application/xml", doc.getElementsByTagNameNS(eb, "Property").item(0).getTextContent());
		Element order = (Element) doc.getElementsByTagNameNS("urn:x", "order").item(0);
		// The payload element sits directly under Body and keeps its attributes.
		assertEquals("Body", order.getParentNode().getLocalName());
		assertEquals("7", order.getAttribute("id"));
		String id = doc.getElementsByTagNameNS(eb, "MessageId").item(0).getTextContent();
		// The listener first gets the generated MessageId, then the parties, service and action,
		// then the envelope bytes with their content types.
		assertEquals(List.of("forwardStringPair[MessageId, " + id + "]", "forwardStringQuad[org:a, org:b, "
			+ "http://docs.oasis-open.org/ebxml-msg/as4/200902/service, http://docs.oasis-open.org/ebxml-msg/as4/200902/action]"), log.subList(0, 2));
		assertTrue(log.get(2).startsWith("forwardBytes[" + id + ", application/soap+xml, application/xml, "));

		log.clear();
		// Malformed XML fails the transform and fires exactly one error event, with code 1.
		assertThrows(RuntimeSendException.class, () -> setup.transform("<order"));
		assertEquals(1, log.size());
		assertTrue(log.get(0).startsWith("forwardIntString[1, "));
	}

	@Test
	void as4ServiceSetsAndReadsSettings()
	{
		List<String> log = new ArrayList<>();
		// decrypt works as a settings command: a bare name returns the value, and "Name=value"
		// sets it and returns "".
		AS4ServiceAdapter adapter = new AS4ServiceAdapter(recorder(ServiceListener.class, log));
		assertEquals("http://docs.oasis-open.org/ebxml-msg/as4/200902/service", adapter.decrypt("Service"));
		// Reading defaults fires no events; only setting a value logs an info entry.
		assertEquals("60", adapter.decrypt("Timeout"));
		assertEquals(List.of(), log);
		assertEquals("", adapter.decrypt("Timeout=30"));
		// Setting names match regardless of case.
		assertEquals("30", adapter.decrypt("timeout"));
		assertEquals("", adapter.decrypt("Profile=eDelivery"));
		assertEquals("eDelivery", adapter.decrypt("Profile"));
		assertEquals(List.of("logInfo[0, Timeout=30]", "logInfo[0, Profile=eDelivery]"), log);
		// A value that is not a number is refused with code 202.
		assertEquals(202, assertThrows(CryptoModeException.class, () -> adapter.decrypt("Timeout=soon")).getCode());
		// An unknown setting name fails with a different exception type than a bad value.
		assertThrows(RuntimeSendException.class, () -> adapter.decrypt("NoSuchSetting"));
	}

	@Test
	void ediSettingsHoldSecuritySettings(@TempDir Path dir) throws Exception
	{
		stores(dir);
		EdiSettings edi = new EdiSettings(null);
		// A new EdiSettings already has sha-256 as its digest.
		assertEquals("sha-256", edi.getDigestAlgorithm());
		assertTrue(edi.isDigestSet());
		edi.setSigningPassword("pw");
		edi.setSigningPath(dir.resolve("ours.p12").toString());
		// Signing is on only once security is also enabled.
		assertFalse(edi.isSigningEnabled());
		edi.setSecurityEnabled(true);
		assertTrue(edi.isSigningEnabled());
		// The partner's entry has no private key to sign with.
		edi.setSigningAlias("partner");
		assertFalse(edi.isSigningEnabled());
		edi.setSigningPassword("wrong");
		assertThrows(CryptoModeException.class, () -> edi.setSigningPath(dir.resolve("ours.p12").toString()));

		// The PEM file holds one certificate, whose subject becomes the signer name.
		edi.setMimeFile(dir.resolve("partner.pem").toString());
		assertEquals(1, edi.getCertificates().size());
		assertEquals("CN=partner", edi.getSignerName());
		edi.setMimeType("application/edi-x12");
		edi.setMimeCharset("utf-8");
		// The content type joins the MIME type and the charset as a parameter.
		assertEquals("application/edi-x12; charset=utf-8", edi.getContentType());

		// Encryption type 3 is refused with code 3004, while type 2 is accepted.
		assertEquals(3004, assertThrows(CryptoModeException.class, () -> edi.setEncryptionType(3)).getCode());
		edi.setEncryptionType(2);
		// A certificate entry with no private key cannot be used for signing and gives code 10223.
		assertEquals(10223, assertThrows(CryptoModeException.class,
			() -> edi.setSigningCertificate(new CertificateEntry("partner", partnerCert, null))).getCode());
		edi.setSigningCertificate(new CertificateEntry("signer", ourCert, ourKeys.getPrivate()));

		// config reads a boolean as a string, matches the name regardless of case, and takes "yes"
		// as true.
		assertEquals("false", edi.config("PrependMessageWithCRLF"));
		edi.config("PrependMessageWithCRLF=yes");
		assertEquals("true", edi.config("prependmessagewithcrlf"));

		// reset drops the loaded certificates and the signing setup.
		edi.reset();
		assertEquals(0, edi.getCertificates().size());
		assertFalse(edi.isSigningEnabled());

		// Slip mended: null gave "null\".
		edi.setOutputDirectory(null);
		assertEquals("", edi.getOutputDirectory());
		edi.setOutputDirectory("out");
		// A directory with no trailing separator gets a backslash appended; one that ends in "/"
		// is kept as given.
		assertEquals("out\\", edi.getOutputDirectory());
		edi.setOutputDirectory("out/");
		assertEquals("out/", edi.getOutputDirectory());
	}
}
