package SyneLia;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;

class SmimeEnvelopeTest
{
	static final char[] PASSWORD = "pw".toCharArray();
	static final byte[] TEXT = "line one\nline two\n".getBytes(StandardCharsets.US_ASCII);

	// A key store with an RSA key and its self-signed certificate under each name.
	static KeyStore keys(String... names) throws Exception
	{
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(null, null);
		for (String name : names)
		{
			KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
			gen.initialize(2048);
			KeyPair pair = gen.generateKeyPair();
			X500Name subject = new X500Name("CN=" + name);
			X509Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(subject,
				BigInteger.ONE, new Date(), new Date(System.currentTimeMillis() + 86400000L), subject, pair.getPublic())
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
			store.setKeyEntry(name, pair.getPrivate(), PASSWORD, new Certificate[] {cert});
		}
		return store;
	}

	@Test
	void envelopeRoutesSettingsAndSignsWithThem() throws Exception
	{
		SmimeCryptoEnvelope envelope = new SmimeCryptoEnvelope(null, null);
		assertEquals("smime.p7m", envelope.getName());
		// UseTempFile stays with the envelope; the engine's settings go to the engine.
		assertEquals("false", envelope.config("UseTempFile"));
		assertEquals("", envelope.config("UseTempFile=yes"));
		assertTrue(envelope.usesTempFile());
		assertThrows(SenderException.class, () -> envelope.engine.getValue("UseTempFile"));
		envelope.config("SMIMECapabilities=false");
		assertEquals("false", envelope.engine.getValue("SMIMECapabilities"));
		// An API switch goes to both, and turns the other one off.
		envelope.config("UseInternalSecurityAPI=true");
		assertEquals("false", envelope.config("UseCryptoAPI"));
		assertEquals("false", envelope.getValue("UseCryptoAPI"));

		KeyStore keys = keys("first", "signer");
		envelope.setKeyName("signer");
		envelope.setHashName("sha-384");
		envelope.setPssPadding(true);
		envelope.setArmored(true);
		byte[] pem = envelope.engine.sign(TEXT, keys, PASSWORD);
		assertTrue(new String(pem, StandardCharsets.US_ASCII).startsWith("-----BEGIN CMS-----\n"));
		X509Certificate signer = (X509Certificate) keys.getCertificate("signer");
		assertArrayEquals(TEXT, envelope.engine.verify(pem, signer));
		envelope.setArmored(false);
		SignerInformation info = new CMSSignedData(envelope.engine.sign(TEXT, keys, PASSWORD)).getSignerInfos().iterator().next();
		assertEquals(PKCSObjectIdentifiers.id_RSASSA_PSS.getId(), info.getEncryptionAlgOID());
		assertEquals("2.16.840.1.101.3.4.2.2", info.getDigestAlgOID());
		assertEquals("CN=signer", info.getSID().getIssuer().toString());
		assertNull(info.getSignedAttributes().get(PKCSObjectIdentifiers.pkcs_9_at_smimeCapabilities));
	}

	@Test
	void selectorRoutesPaddingAndEncryptsWithIt() throws Exception
	{
		CryptoApiSelector selector = new CryptoApiSelector(null, null);
		selector.setPadding("OAEP");
		assertEquals("true", selector.config("UseOAEP"));
		assertEquals("", selector.config("OAEPParams=0a0b"));
		selector.config("OAEPRSAHashAlgorithm=SHA512");
		KeyStore keys = keys("partner", "other");
		X509Certificate partner = (X509Certificate) keys.getCertificate("partner");
		byte[] sealed = selector.cryptoApiProvider.encrypt(TEXT, partner);
		assertEquals(PKCSObjectIdentifiers.id_RSAES_OAEP.getId(),
			new CMSEnvelopedData(sealed).getRecipientInfos().iterator().next().getKeyEncryptionAlgOID());
		// KeyName is not routed to the engine: the selector keeps it.
		selector.config("KeyName=partner");
		assertEquals("", selector.cryptoApiProvider.config("KeyName"));
		selector.cryptoApiProvider.setKeyName("partner");
		selector.config("RequireOAEP=true");
		assertArrayEquals(TEXT, selector.cryptoApiProvider.decrypt(sealed, keys, PASSWORD));

		// Faults: another key, a padding the receiver requires and did not get, an unknown name.
		selector.cryptoApiProvider.setKeyName("other");
		assertTrue(assertThrows(CryptoModeException.class, () -> selector.cryptoApiProvider.decrypt(sealed, keys, PASSWORD))
			.getMessage().contains("not encrypted for the key \"other\""));
		selector.setPadding("PKCS1");
		selector.cryptoApiProvider.setKeyName("partner");
		byte[] plain = selector.cryptoApiProvider.encrypt(TEXT, partner);
		assertTrue(assertThrows(CryptoModeException.class, () -> selector.cryptoApiProvider.decrypt(plain, keys, PASSWORD))
			.getMessage().contains("RSA-OAEP"));
		assertThrows(CryptoModeException.class, () -> selector.setPadding("NoPadding"));
		selector.cryptoApiProvider.setKeyName("nobody");
		assertThrows(CryptoModeException.class, () -> selector.cryptoApiProvider.sign(TEXT, keys, PASSWORD));
	}

	@Test
	void verifyRejectsTamperingAndMissingPss() throws Exception
	{
		CryptoApiSelector selector = new CryptoApiSelector(null, null);
		KeyStore keys = keys("signer");
		X509Certificate cert = (X509Certificate) keys.getCertificate("signer");
		selector.config("NormalizeMIC=true");
		byte[] signed = selector.cryptoApiProvider.sign(TEXT, keys, PASSWORD);
		assertEquals("line one\r\nline two\r\n", new String(selector.cryptoApiProvider.verify(signed, cert), StandardCharsets.US_ASCII));
		byte[] tampered = signed.clone();
		int at = new String(signed, StandardCharsets.ISO_8859_1).indexOf("line two");
		tampered[at] = 'L';
		assertThrows(CryptoModeException.class, () -> selector.cryptoApiProvider.verify(tampered, cert));
		assertThrows(CryptoModeException.class, () -> selector.cryptoApiProvider.verify(signed, (X509Certificate) keys("else").getCertificate("else")));
		selector.config("RequirePSS=true");
		assertTrue(assertThrows(CryptoModeException.class, () -> selector.cryptoApiProvider.verify(signed, cert))
			.getMessage().contains("RSA-PSS"));
	}
}
