/*
 * Drives TlsConnection through TLS 1.3 handshakes and QUIC key derivation, using agent15's server
 * engine as the peer and a recording ChannelContext. Context queues every handshake message the
 * connection emits; the handshake helper shuttles messages between connection and peer, and
 * assertions compare the connection's secrets with the peer's or with values recomputed by the
 * HKDF-Expand-Label helper here. Further tests cover the order of certificate decisions, the
 * server role and its thread cleanup, initial keys from a connection id, key update, and the
 * AES-GCM integrity tag. SERVER, a self-signed EC certificate made once in a static initializer,
 * is the server identity for both the peer and server-role contexts.
 */
package SyneLia;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Date;
import java.util.HexFormat;
import java.util.List;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;

import tech.kwik.agent15.NewSessionTicket;
import tech.kwik.agent15.ProtectionKeysType;
import tech.kwik.agent15.engine.ServerMessageSender;
import tech.kwik.agent15.engine.TlsMessageParser;
import tech.kwik.agent15.engine.TlsServerEngine;
import tech.kwik.agent15.engine.TlsServerEngineFactory;
import tech.kwik.agent15.engine.TlsStatusEventHandler;
import tech.kwik.agent15.extension.Extension;
import tech.kwik.agent15.extension.UnknownExtension;
import tech.kwik.agent15.handshake.*;

class TlsConnectionTest
{
	/**
	 * Private key and one-certificate chain shared by the peer and every server-role Context.
	 */
	static final KeyStore.PrivateKeyEntry SERVER;
	// Transport parameters 4 = 0x1000 (1-byte id) and 0x20000 = 7 (4-byte id), coded by hand.
	static final byte[] PARAMS = HexFormat.of().parseHex("0402100080020000" + "0107");

	static
	{
		try
		{
			KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
			g.initialize(256);
			KeyPair pair = g.generateKeyPair();
			X500Name name = new X500Name("CN=localhost");
			long now = System.currentTimeMillis();
			// Valid from one minute ago to one hour ahead, so the handshake sees it as current.
			X509Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
				new Date(now - 60000), new Date(now + 3600000), name, pair.getPublic()).build(new JcaContentSignerBuilder("SHA256withECDSA").build(pair.getPrivate())));
			SERVER = new KeyStore.PrivateKeyEntry(pair.getPrivate(), new X509Certificate[] {cert});
		}
		catch (Exception e)
		{
			// Any failure here stops the class from loading, so no test runs without SERVER.
			throw new ExceptionInInitializerError(e);
		}
	}

	/**
	 * The client flag picks the role; getTlsConfig hands out SERVER only to the server role.
	 */
	static class Context implements ChannelContext
	{
		final boolean client;
		/**
		 * Each onData call is queued; the tests pass the messages to the other side in order.
		 */
		final ArrayDeque<byte[]> out = new ArrayDeque<>();
		Boolean verdict; // the context's word on a certificate; null leaves it
		/**
		 * seen records accept[0] as it arrived, before the verdict is applied; complete is set
		 * once onHandshakeComplete is called.
		 */
		boolean seen, complete;
		String log = "";

		Context(boolean client)
		{
			this.client = client;
		}

		public boolean isClient() { return client; }
		public KeyStore.PrivateKeyEntry getTlsConfig() { return client ? null : SERVER; }
		/**
		 * Every setting reads as 5000; the key-update deadline check relies on that value.
		 */
		public ChannelSettings getSettings() { return d -> 5000; }
		public void log(String message) { log += message + ";"; }
		public void onData(byte[] data) { out.add(data); }
		public void onHandshakeComplete() { complete = true; }
		public void onCertificate(byte[] cert, String subject, String issuer, String sn, boolean[] accept)
		{
			// The incoming value is kept before it may be overwritten, so tests can check the
			// connection's own decision apart from the context's.
			seen = accept[0];
			if (verdict != null)
				accept[0] = verdict;
		}
		public void onHandshakeStart(boolean resume) {}
		public void onHandshakeFailed() {}
		public void onResume(String hostName) {}
		public void onClientCertificate(String email, byte[] cert, String subject, String issuer, String sn, boolean[] accept) {}
		public void onNegotiate(String sid, String s, String k, int[] g, String[] n, String[] nn, String[] ip) {}
		public void onEvent(String name, String value) {}
		public void onError(SenderException error) {}
	}

	// agent15's own server engine, fed and read message by message.
	static class Peer implements ServerMessageSender, TlsStatusEventHandler
	{
		final ArrayDeque<byte[]> out = new ArrayDeque<>();
		final TlsServerEngine engine;
		byte[] clientParams;

		Peer() throws Exception
		{
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(null, null);
			ks.setKeyEntry("s", SERVER.getPrivateKey(), "pw".toCharArray(), SERVER.getCertificateChain());
			// The peer serves as both the message sender and the status handler of its engine.
			engine = new TlsServerEngineFactory(ks, "s", "pw".toCharArray()).createServerEngine(this, this);
			engine.addServerExtensions(new Extension() {
				// Extension 0x39: 2-byte type, 2-byte length, then PARAMS.
				public byte[] getBytes() { return ByteBuffer.allocate(4 + PARAMS.length).putShort((short) 0x39).putShort((short) PARAMS.length).put(PARAMS).array(); }
			});
		}

		void feed(byte[] message, ProtectionKeysType keys) throws Exception
		{
			// Each call parses and processes one handshake message under the given protection
			// level.
			new TlsMessageParser().parseAndProcessHandshakeMessage(ByteBuffer.wrap(message), engine, keys);
		}

		public void send(ServerHello m) { out.add(m.getBytes()); }
		public void send(EncryptedExtensions m) { out.add(m.getBytes()); }
		public void send(CertificateMessage m) { out.add(m.getBytes()); }
		public void send(CertificateVerifyMessage m) { out.add(m.getBytes()); }
		public void send(FinishedMessage m) { out.add(m.getBytes()); }
		public void send(NewSessionTicketMessage m) { out.add(m.getBytes()); }
		public void earlySecretsKnown() {}
		public void handshakeSecretsKnown() {}
		public void handshakeFinished() {}
		public void newSessionTicketReceived(NewSessionTicket t) {}
		public boolean isEarlyDataAccepted() { return false; }
		public void extensionsReceived(List<Extension> list)
		{
			for (Extension e : list)
				if (e instanceof UnknownExtension && ((UnknownExtension) e).getType() == 0x39)
					clientParams = Arrays.copyOfRange(((UnknownExtension) e).getData(), 4, PARAMS.length + 4);
		}
	}

	static EndpointInfo params()
	{
		// The same two parameters as PARAMS, as a map keyed by id; the client's encoding of it
		// must equal PARAMS byte for byte.
		EndpointInfo p = new EndpointInfo();
		p.put(0x20000L, new byte[] {7});
		p.put(4L, new byte[] {0x10, 0});
		return p;
	}

	// Runs a client handshake against the peer; false when the client refuses it.
	static boolean handshake(TlsConnection conn, Context ctx, Peer peer) throws Exception
	{
		conn.setServerName("localhost");
		// The ClientHello goes to the peer unprotected, and the peer's answers are fed back to the
		// connection.
		peer.feed(conn.startHandshake(params()), ProtectionKeysType.None);
		try
		{
			while (!peer.out.isEmpty())
				conn.feedEngine(peer.out.poll());
		}
		catch (SenderException e)
		{
			// A SenderException here means the client refused the server's certificate.
			return false;
		}
		// The client's first queued message after the server flight is fed to the peer under
		// handshake keys, and the peer's replies are fed back.
		peer.feed(ctx.out.poll(), ProtectionKeysType.Handshake);
		while (!peer.out.isEmpty())
			conn.feedEngine(peer.out.poll());
		return ctx.complete;
	}

	static byte[] hmac(byte[] key, byte[]... parts) throws Exception
	{
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(key, "HmacSHA256"));
		for (byte[] p : parts)
			mac.update(p);
		return mac.doFinal();
	}

	// HKDF-Expand-Label, SHA-256, one block.
	static byte[] label(byte[] secret, String label, int length) throws Exception
	{
		byte[] name = ("tls13 " + label).getBytes();
		// Info is a 2-byte length, a 1-byte label length, "tls13 " plus the label, and an empty
		// context (a zero length byte).
		byte[] info = ByteBuffer.allocate(4 + name.length).putShort((short) length).put((byte) name.length).put(name).put((byte) 0).array();
		return Arrays.copyOf(hmac(secret, info, new byte[] {1}), length);
	}

	static void assertKeys(byte[] secret, KeyMaterial keys) throws Exception
	{
		assertArrayEquals(secret, keys.secret);
		// A 16-byte key, a 12-byte IV and a 16-byte header key, each expanded from the same
		// secret.
		assertArrayEquals(label(secret, "quic key", 16), keys.key);
		assertArrayEquals(label(secret, "quic iv", 12), keys.iv);
		assertArrayEquals(label(secret, "quic hp", 16), keys.headerKey);
	}

	@Test
	void handshakeWithPeerGivesBothSidesTheSameSecrets() throws Exception
	{
		Context ctx = new Context(true);
		ctx.verdict = true;
		TlsConnection conn = new TlsConnection(ctx);
		Peer peer = new Peer();
		assertTrue(handshake(conn, ctx, peer));
		assertFalse(ctx.seen); // a self-signed certificate: the platform does not trust it

		assertTrue(conn.hasClientKeys() && conn.hasServerKeys());
		// The handshake and application keys are derived only on request, so these calls come
		// before the getters.
		conn.deriveClientTrafficKeys();
		conn.deriveServerTrafficKeys();
		assertArrayEquals(peer.engine.getClientHandshakeTrafficSecret(), conn.getClientTrafficKey().secret);
		assertArrayEquals(peer.engine.getServerHandshakeTrafficSecret(), conn.getServerTrafficKey().secret);
		assertKeys(peer.engine.getClientApplicationTrafficSecret(), conn.getClientAppKey());
		assertKeys(peer.engine.getServerApplicationTrafficSecret(), conn.getServerAppKey());

		// Transport parameters both ways.
		assertArrayEquals(PARAMS, peer.clientParams);
		// The server's PARAMS come back through getCertificate as a map with the same ids.
		assertEquals(params().keySet(), conn.getCertificate().keySet());
		assertArrayEquals(new byte[] {7}, conn.getCertificate().get(0x20000L));

		// F3: a slice of the engine's buffer is passed on, not the whole buffer.
		conn.onRecord(new byte[] {1, 2, 3, 4, 5}, 1, 3, 22, 2);
		assertArrayEquals(new byte[] {2, 3, 4}, ctx.out.poll());
	}

	@Test
	void certificateDecisionFollowsTrustAllThenPinThenContext() throws Exception
	{
		// The peer's certificate, so this pin matches.
		byte[] der = SERVER.getCertificate().getEncoded();
		// trust all, pin (null: none), context's verdict, handshake done, accept[0] as the context saw it
		Object[][] cases = {{true, null, null, true, true}, {false, der, null, true, true}, {false, CertConstants.ACCEPT_ANY, null, true, true},
			{false, new byte[] {1}, null, false, false}, {false, new byte[] {1}, true, true, false}, {true, null, false, false, true}};
		// Trust-all or a matching or ACCEPT_ANY pin accepts; a wrong pin refuses unless the
		// context says true; the context's false refuses even under trust-all.
		for (Object[] c : cases)
		{
			Context ctx = new Context(true);
			ctx.verdict = (Boolean) c[2];
			TlsConnection conn = new TlsConnection(ctx);
			conn.setTrustAll((Boolean) c[0]);
			if (c[1] != null)
				conn.setExpectedCertificate(new CertificateData((byte[]) c[1]));
			// A new peer each time, since a server engine serves one handshake.
			assertEquals(c[3], handshake(conn, ctx, new Peer()));
			assertEquals(c[4], ctx.seen);
		}
	}

	@Test
	void serverSideContextRunsTheServerRole() throws Exception
	{
		// F4: the role follows the context; a server starts with nothing to send and answers the ClientHello.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		Context cc = new Context(true), sc = new Context(false);
		cc.verdict = true;
		TlsConnection client = new TlsConnection(cc), server = new TlsConnection(sc);
		// A server has no first message, so it returns an empty array.
		assertEquals(0, server.startHandshake(params()).length);
		server.feedEngine(client.startHandshake(new EndpointInfo()));
		// Messages are passed both ways until neither side has anything left to send.
		while (!sc.out.isEmpty() || !cc.out.isEmpty())
		{
			if (!sc.out.isEmpty())
				client.feedEngine(sc.out.poll());
			if (!cc.out.isEmpty())
				server.feedEngine(cc.out.poll());
		}
		assertTrue(cc.complete && sc.complete);
		client.deriveServerTrafficKeys();
		// deriveServerTrafficKeys alone fills both application keys on each side, which the
		// key-update test also relies on.
		server.deriveServerTrafficKeys();
		assertArrayEquals(client.getClientAppKey().key, server.getClientAppKey().key);
		assertArrayEquals(new byte[] {7}, client.getCertificate().get(0x20000L));

		// The server engine factory's registry thread ends with the handshake, when it fails, and with a reset before the end.
		assertNoNewThread(before);
		TlsConnection failed = new TlsConnection(new Context(false)), unfinished = new TlsConnection(new Context(false));
		failed.startHandshake(params());
		// Bytes that are not a valid handshake message fail the handshake.
		assertThrows(SenderException.class, () -> failed.feedEngine(new byte[] {1, 0, 0, 1, 0}));
		assertNoNewThread(before);
		unfinished.startHandshake(params());
		unfinished.reset();
		assertNoNewThread(before);
	}

	/**
	 * Each new non-daemon thread gets two seconds to end; daemon threads are ignored.
	 */
	static void assertNoNewThread(Set<Thread> before) throws InterruptedException
	{
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (!before.contains(t) && !t.isDaemon())
			{
				t.join(2000);
				assertFalse(t.isAlive(), t.getName());
			}
	}

	@Test
	void initialKeysFromConnectionId() throws Exception
	{
		byte[] cid = HexFormat.of().parseHex("8394c8f03e515708");
		Context ctx = new Context(false);
		TlsConnection conn = new TlsConnection(ctx);
		// A null id sets no keys and throws nothing.
		conn.deriveHandshakeKeys(null);
		assertNull(conn.getClientHandshakeKey()); // errors leave the keys unset
		conn.deriveHandshakeKeys(cid);
		// The HMAC keyed with defaultKeyNine over the id; "client in" and "server in" are expanded
		// from it to 32 bytes each.
		byte[] prk = hmac(TlsConnection.defaultKeyNine, cid);
		assertKeys(label(prk, "client in", 32), conn.getClientHandshakeKey());
		assertKeys(label(prk, "server in", 32), conn.getServerHandshakeKey());
		KeyMaterial first = conn.getClientHandshakeKey();
		conn.deriveHandshakeKeys(cid.clone());
		// A clone with the same bytes keeps the existing keys, so the id is compared by content.
		assertSame(first, conn.getClientHandshakeKey()); // same id: kept

		// Own side of a server context is the server's key.
		conn.setSequenceNumber(0, true, 9);
		conn.setSequenceNumber(0, false, 4);
		assertEquals(9, conn.getServerHandshakeKey().sequenceNumber);
		assertEquals(4, conn.getClientHandshakeKey().sequenceNumber);
	}

	@Test
	void keyUpdateRotatesAppKeys() throws Exception
	{
		Context ctx = new Context(true);
		ctx.verdict = true;
		TlsConnection conn = new TlsConnection(ctx);
		assertTrue(handshake(conn, ctx, new Peer()));
		conn.deriveServerTrafficKeys();
		KeyMaterial client = conn.getClientAppKey(), server = conn.getServerAppKey();
		// The client's own application key gets sequence number 41, which must survive the
		// rotation.
		conn.setSequenceNumber(2, true, 41);

		long before = System.currentTimeMillis();
		conn.startKeyUpdate(42, 1);
		// A second start while an update is running is refused.
		assertThrows(SenderException.class, () -> conn.startKeyUpdate(43, 0));
		conn.rotateKeys();
		assertTrue(conn.isKeyUpdating() && conn.getKeyPhase() == 1 && conn.getKeyUpdatePacketNumber() == 42);
		// The deadline is the start time plus the 5000 from getSettings.
		assertTrue(conn.getKeyUpdateDeadline() >= before + 5000 && conn.getKeyUpdateDeadline() <= System.currentTimeMillis() + 5000);
		// The next client secret is "quic ku" expanded from the old one; key and IV come from the
		// new secret while the header key stays.
		byte[] next = label(client.secret, "quic ku", 32);
		assertArrayEquals(label(next, "quic key", 16), conn.getClientAppKey().key);
		assertArrayEquals(client.headerKey, conn.getClientAppKey().headerKey);
		assertEquals(41, conn.getClientAppKey().sequenceNumber);
		// The old server key stays reachable until the update ends.
		assertSame(server, conn.getPreviousServerKey());
		assertArrayEquals(label(server.secret, "quic ku", 32), conn.getServerAppKey().secret);

		conn.endKeyUpdate();
		assertTrue(!conn.isKeyUpdating() && conn.getPreviousServerKey() == null && conn.getKeyUpdateDeadline() == 0);
		// Ending an update when none is running is refused.
		assertThrows(SenderException.class, conn::endKeyUpdate);
		assertEquals("KeyUpdate Start: PktNum(42), KeyPhase(1);KeyUpdate End;", ctx.log);
	}

	@Test
	void integrityTagOverPacket() throws Exception
	{
		byte[] odcid = HexFormat.of().parseHex("8394c8f03e515708"), packet = HexFormat.of().parseHex("ff000000010008f067a5502a4262b5746f6b656e");
		Cipher gcm = Cipher.getInstance("AES/GCM/NoPadding");
		// An empty plaintext makes doFinal return only the 16-byte tag over the three AAD parts.
		gcm.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(TlsConnection.defaultKeySeven, "AES"), new GCMParameterSpec(128, TlsConnection.defaultKeyEight));
		gcm.updateAAD(new byte[] {(byte) odcid.length}); // F5: one length byte
		gcm.updateAAD(odcid);
		gcm.updateAAD(packet);
		TlsConnection conn = new TlsConnection(new Context(true));
		assertArrayEquals(gcm.doFinal(), conn.computeVerifyData(odcid, packet));
		// A null original id gives an empty array instead of a tag.
		assertEquals(0, conn.computeVerifyData(null, packet).length);
	}
}
