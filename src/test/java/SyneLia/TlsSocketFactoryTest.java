/*
 * Runs TlsSocketFactory through a real TLS handshake on loopback, then calls its static protocol
 * filter directly. The first test serves a self-signed EC certificate from a thread that accepts
 * two connections. It then opens one client socket per case and checks the enabled and negotiated
 * suites and versions.
 */
package SyneLia;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;
import java.net.InetAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;

class TlsSocketFactoryTest
{
	@Test
	void clientSocketsUseTheChosenSuitesAndVersions() throws Exception
	{
		KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
		g.initialize(256);
		KeyPair pair = g.generateKeyPair();
		X500Name name = new X500Name("CN=127.0.0.1");
		long now = System.currentTimeMillis();
		// Valid from a minute before now to an hour after, so the handshake falls inside the
		// validity period.
		X509Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
			new Date(now - 60000), new Date(now + 3600000), name, pair.getPublic()).build(new JcaContentSignerBuilder("SHA256withECDSA").build(pair.getPrivate())));
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(null, null);
		ks.setKeyEntry("server", pair.getPrivate(), "pw".toCharArray(), new X509Certificate[] {cert});
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("PKIX");
		kmf.init(ks, "pw".toCharArray());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX");
		// The client trusts the same keystore, so the self-signed certificate is accepted as its
		// own anchor.
		tmf.init(ks);
		SSLContext server = SSLContext.getInstance("TLS"), client = SSLContext.getInstance("TLS");
		server.init(kmf.getKeyManagers(), null, null);
		client.init(null, tmf.getTrustManagers(), null);

		try (SSLServerSocket listener = (SSLServerSocket) server.getServerSocketFactory().createServerSocket(0, 2, InetAddress.getLoopbackAddress()))
		{
			// The timeout stops accept from blocking forever; the exception ends the thread
			// through its return.
			listener.setSoTimeout(10000);
			Thread t = new Thread(() -> {
				for (int i = 0; i < 2; i++)
				{
					try (SSLSocket s = (SSLSocket) listener.accept()) {
						// Writing i lets the client confirm it reached connection i, and the write
						// drives the server side of the handshake.
						s.getOutputStream().write(i);
					} catch (Exception e) {
						return;
					}
				}
			});
			t.start();

			String[][] cases = {{"TLS_AES_128_GCM_SHA256", "12288", "TLSv1.3"},
				{"TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256;TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384", "3072", "TLSv1.2"}};
			for (int i = 0; i < 2; i++)
			{
				// The test expects 12288 to enable only TLSv1.3 and 3072 only TLSv1.2; several
				// suites are joined by ';'.
				TlsSocketFactory factory = new TlsSocketFactory(cases[i][0], Integer.parseInt(cases[i][1]), client.getSocketFactory());
				try (SSLSocket s = (SSLSocket) factory.createSocket("127.0.0.1", listener.getLocalPort())) {
					s.setSoTimeout(10000);
					assertArrayEquals(new String[] {cases[i][2]}, s.getEnabledProtocols());
					// Reading forces the handshake, so the session checks below see the negotiated
					// suite and protocol.
					assertEquals(i, s.getInputStream().read());
					assertArrayEquals(cases[i][0].split(";"), s.getEnabledCipherSuites());
					assertTrue(cases[i][0].contains(s.getSession().getCipherSuite()));
					assertEquals(cases[i][2], s.getSession().getProtocol());
				}
			}
			t.join(10000);
		}
	}

	@Test
	void filterProtocolsKeepsSupportedVersionsOrRefuses()
	{
		// 0xC00 and 0x3000 are the 3072 and 12288 above; TLSv1 is dropped and the result puts
		// TLSv1.2 first, whatever the input order.
		assertArrayEquals(new String[] {"TLSv1.2", "TLSv1.3"},
			TlsSocketFactory.filterProtocols(0x30 | 0xC00 | 0x3000, new String[] {"TLSv1.3", "TLSv1.2", "TLSv1"}));
		assertThrows(CryptoModeException.class, () -> TlsSocketFactory.filterProtocols(0x30, new String[] {"TLSv1.2", "TLSv1.3"}));
	}
}
