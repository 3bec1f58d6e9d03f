/*
 * Drives one side of a TLS 1.3 handshake through the agent15 engines: startHandshake builds a
 * client or server engine from what the setters stored, so the setters and setListener must come
 * first. feed reassembles the peer's bytes into whole handshake messages and hands each to the
 * parser, while outgoing messages reach the send overloads and go to the output. The object itself
 * serves as message sender, status handler and trust manager, recording the peer's extensions and
 * telling the listener of start, completion, failure and the server certificate.
 */
package SyneLia;

import java.nio.ByteBuffer;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.function.Supplier;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import tech.kwik.agent15.TlsConstants.CipherSuite;
import tech.kwik.agent15.TlsConstants.NamedGroup;
import tech.kwik.agent15.ProtectionKeysType;
import tech.kwik.agent15.alert.MissingExtensionAlert;
import tech.kwik.agent15.engine.CertificateWithPrivateKey;
import tech.kwik.agent15.engine.ClientMessageSender;
import tech.kwik.agent15.engine.DefaultHostnameVerifier;
import tech.kwik.agent15.engine.ServerMessageSender;
import tech.kwik.agent15.engine.TlsClientEngine;
import tech.kwik.agent15.engine.TlsClientEngineFactory;
import tech.kwik.agent15.engine.TlsMessageParser;
import tech.kwik.agent15.engine.TlsServerEngine;
import tech.kwik.agent15.engine.TlsServerEngineFactory;
import tech.kwik.agent15.engine.TlsStatusEventHandler;
import tech.kwik.agent15.engine.impl.TlsClientEngineImpl;
import tech.kwik.agent15.extension.Extension;
import tech.kwik.agent15.extension.UnknownExtension;
import tech.kwik.agent15.handshake.CertificateMessage;
import tech.kwik.agent15.handshake.CertificateVerifyMessage;
import tech.kwik.agent15.handshake.ClientHello;
import tech.kwik.agent15.handshake.EncryptedExtensions;
import tech.kwik.agent15.handshake.FinishedMessage;
import tech.kwik.agent15.handshake.HandshakeMessage;
import tech.kwik.agent15.handshake.NewSessionTicketMessage;
import tech.kwik.agent15.handshake.ServerHello;

/**
 * A TLS 1.3 handshake over handshake messages, not records, as a QUIC-style channel runs it; agent15 does the
 * protocol. Each side's local data (transport parameters) travels in extension 0x39. Messages go out through
 * onRecord with their encryption level: firstLevel + 0 initial, 1 handshake, 2 application.
 */
class TlsEngine implements ClientMessageSender, ServerMessageSender, TlsStatusEventHandler, X509TrustManager
{
	/**
	 * Extension type of the local and peer data; as a table key it matches the type read from the
	 * first two bytes of each received extension.
	 */
	private static final int DATA_EXTENSION = 0x39;

	/**
	 * Password of the key entry in the in-memory store that startHandshake builds for a server;
	 * the same value is given to the factory to unlock it.
	 */
	private static final char[] STORE_PASSWORD = "tls".toCharArray();

	private final boolean client;
	/**
	 * Base encryption level passed to onRecord; each message goes out at this plus 0, 1 or 2
	 * according to its protection keys.
	 */
	private final int firstLevel;
	/**
	 * Certificate and private key: needed for a server, optional for a client, where it answers a
	 * certificate request.
	 */
	private KeyStore.PrivateKeyEntry config;
	private TlsHandshakeHandler listener;
	private TlsRecordHandler output;
	private boolean peerDataRequired;
	/**
	 * Integer.MAX_VALUE until setBufferSize is called, so leftover bytes are not limited by
	 * default.
	 */
	private int bufferSize = Integer.MAX_VALUE;
	private final List<CipherSuite> cipherSuites = new ArrayList<>();
	private NamedGroup keyShareGroup = NamedGroup.secp256r1;
	private String serverName = "";
	private byte[] localData;

	private TlsClientEngine clientEngine;
	private TlsServerEngine serverEngine;
	private TlsServerEngineFactory serverFactory; // its session registry runs a thread until disposed
	/**
	 * Whichever of the two engines was built; the parser and the secret getters use it whatever
	 * the side.
	 */
	private tech.kwik.agent15.engine.TlsEngine engine;
	private final TlsMessageParser parser = new TlsMessageParser();
	/**
	 * Bytes of an incomplete message left from the last feed call, placed before the next call's
	 * data.
	 */
	private byte[] pending = CryptoConfig.EMPTY;
	/**
	 * Filled by extensionsReceived: keys are extension types, values are extension bodies without
	 * their 4-byte type and length header.
	 */
	private final Hashtable<Integer, byte[]> peerExtensions = new Hashtable<>();

	TlsEngine(boolean client, int firstLevel)
	{
		this.client = client;
		this.firstLevel = firstLevel;
	}

	void setConfig(KeyStore.PrivateKeyEntry config)
	{
		this.config = config;
	}

	void setListener(TlsHandshakeHandler listener)
	{
		this.listener = listener;
	}

	// On: the peer must send its data (extension 0x39), as QUIC requires.
	void enableFeature(boolean peerDataRequired)
	{
		this.peerDataRequired = peerDataRequired;
	}

	// The most bytes of an incomplete handshake message kept while its rest is awaited.
	void setBufferSize(int size)
	{
		bufferSize = size;
	}

	// ';'-separated TLS 1.3 suite names.
	void setCipherSuites(String suites)
	{
		cipherSuites.clear();
		// Each name must match a CipherSuite constant exactly, such as TLS_AES_128_GCM_SHA256; an
		// unknown name throws IllegalArgumentException.
		for (String s : suites.split(";"))
			cipherSuites.add(CipherSuite.valueOf(s.trim()));
	}

	// ','-separated "ecdhe_<group>" names; the first makes the key share (no HelloRetryRequest).
	void setKeyShareGroups(String groups)
	{
		// Only the first name is used: "ecdhe_secp256r1,ecdhe_x25519" gives secp256r1; what
		// remains after removing "ecdhe_" must match a NamedGroup constant.
		keyShareGroup = NamedGroup.valueOf(groups.split(",")[0].trim().replace("ecdhe_", ""));
	}

	void setServerName(String name)
	{
		serverName = name;
	}

	void setLocalData(byte[] data)
	{
		localData = data;
	}

	// A client sends its ClientHello; a server waits for the client's.
	void startHandshake(TlsRecordHandler output) throws Exception
	{
		this.output = output;
		// The listener is told before any engine exists, so it must be set before this call.
		listener.onHandshakeStart(false);
		if (client)
		{
			// This object is passed twice, once as message sender and once as status handler.
			clientEngine = TlsClientEngineFactory.createClientEngine(this, this);
			engine = clientEngine;
			clientEngine.setServerName(serverName);
			clientEngine.addSupportedCiphers(cipherSuites);
			clientEngine.setTrustManager(this);
			// The name check happens instead in checkServerTrusted, where platformTrusts matches
			// serverName against the certificate.
			clientEngine.setHostnameVerifier((name, cert) -> true); // part of the trust decision
			if (config != null)
				clientEngine.setClientCertificateCallback(authorities -> new CertificateWithPrivateKey((X509Certificate) config.getCertificate(), config.getPrivateKey()));
			if (localData != null)
				clientEngine.add(new DataExtension(localData));
			// Sends the ClientHello at once through send; the key share uses only keyShareGroup.
			clientEngine.startHandshake(keyShareGroup, TlsClientEngineImpl.AVAILABLE_SIGNATURES);
		}
		else
		{
			// The server factory takes a key store, so the private key and chain go into an empty
			// in-memory PKCS12 store under the alias "tls"; config must be set before this point.
			KeyStore store = KeyStore.getInstance("PKCS12");
			store.load(null, null);
			store.setKeyEntry("tls", config.getPrivateKey(), STORE_PASSWORD, config.getCertificateChain());
			serverFactory = new TlsServerEngineFactory(store, "tls", STORE_PASSWORD);
			// Unlike the client, nothing is sent here: the server engine answers once feed
			// delivers the ClientHello.
			serverEngine = serverFactory.createServerEngine(this, this);
			engine = serverEngine;
			serverEngine.addSupportedCiphers(cipherSuites);
			if (localData != null)
				serverEngine.addServerExtensions(new DataExtension(localData));
		}
	}

	// Takes the peer's handshake bytes, whole messages or parts of them.
	void feed(byte[] data) throws Exception
	{
		// Joins leftover bytes with the new ones, so a message split across calls is parsed whole.
		byte[] buffer = Arrays.copyOf(pending, pending.length + data.length);
		System.arraycopy(data, 0, buffer, pending.length, data.length);
		int pos = 0;
		while (buffer.length - pos >= 4)
		{
			// A handshake message has a 1-byte type and a 3-byte big-endian length, so end is pos
			// + 4 + length: bytes 08 00 00 02 and two body bytes give end = pos + 6.
			int end = pos + 4 + ((buffer[pos + 1] & 0xff) << 16 | (buffer[pos + 2] & 0xff) << 8 | buffer[pos + 3] & 0xff);
			// A partial message waits in pending for the next feed.
			if (end > buffer.length)
				break;
			try
			{
				// The slice starts at the message's type byte, and that type picks the protection
				// keys it was sent under.
				parser.parseAndProcessHandshakeMessage(ByteBuffer.wrap(buffer, pos, end - pos).slice(), engine, keys(buffer[pos]));
			}
			catch (Exception e)
			{
				// On a failed message the leftover is dropped and the server registry stopped
				// before the listener hears of it; the exception still reaches the caller.
				pending = CryptoConfig.EMPTY;
				dispose();
				listener.onHandshakeFailed();
				listener.onError(new SenderException(e));
				throw e;
			}
			pos = end;
		}
		pending = Arrays.copyOfRange(buffer, pos, buffer.length);
		// Checked only on the leftover after whole messages are consumed, so a large message that
		// arrives complete is not limited.
		if (pending.length > bufferSize)
			throw new SenderException("Handshake message over " + bufferSize + " bytes");
	}

	// Stops the server factory's session registry thread; called when the handshake ends or fails, and on reset.
	void dispose()
	{
		// Can run more than once: the field is cleared, so later calls, and every call on a
		// client, do nothing.
		if (serverFactory != null)
			serverFactory.dispose();
		serverFactory = null;
	}

	// The peer's extensions: type to data.
	Hashtable getExtensions()
	{
		// The live table, not a copy; it stays empty until the peer's extensions arrive.
		return peerExtensions;
	}

	byte[] getPeerData()
	{
		return peerExtensions.get(DATA_EXTENSION);
	}

	// Handshake traffic secrets.
	byte[] getClientTrafficSecret()
	{
		return secret(() -> engine.getClientHandshakeTrafficSecret());
	}

	byte[] getServerTrafficSecret()
	{
		return secret(() -> engine.getServerHandshakeTrafficSecret());
	}

	// Application traffic secrets.
	byte[] getClientAppSecret()
	{
		return secret(() -> engine.getClientApplicationTrafficSecret());
	}

	byte[] getServerAppSecret()
	{
		return secret(() -> engine.getServerApplicationTrafficSecret());
	}

	// The suite's name, null before it is chosen.
	String getCipherSuite()
	{
		// Asks whichever engine was built; before startHandshake both are null and so is the
		// result.
		CipherSuite suite = clientEngine != null ? clientEngine.getSelectedCipher() : serverEngine != null ? serverEngine.getSelectedCipher() : null;
		return suite != null ? suite.name() : null;
	}

	private byte[] secret(Supplier<byte[]> getter)
	{
		try
		{
			// Null before startHandshake, and null when the engine throws IllegalStateException
			// instead of giving the secret.
			return engine != null ? getter.get() : null;
		}
		catch (IllegalStateException e)
		{
			return null;
		}
	}

	// ClientHello and ServerHello are sent unprotected, tickets with application keys, the rest with handshake keys.
	private static ProtectionKeysType keys(byte type)
	{
		// Types follow the handshake message numbering: 1 ClientHello, 2 ServerHello, 4
		// NewSessionTicket; EncryptedExtensions, Certificate, CertificateVerify and Finished fall
		// to handshake keys.
		return type == 1 || type == 2 ? ProtectionKeysType.None : type == 4 ? ProtectionKeysType.Application : ProtectionKeysType.Handshake;
	}

	private void send(HandshakeMessage message)
	{
		// The first byte of the encoded message is its type, which picks the level.
		byte[] bytes = message.getBytes();
		// 22 is the TLS handshake content type; the level is firstLevel plus the keys' ordinal, so
		// a Finished message with firstLevel 0 goes out at level 1.
		output.onRecord(bytes, 0, bytes.length, 22, firstLevel + keys(bytes[0]).ordinal());
	}

	@Override
	public void send(ClientHello message)
	{
		// Each overload only widens to HandshakeMessage, so all messages take the same path.
		send((HandshakeMessage) message);
	}

	@Override
	public void send(ServerHello message)
	{
		send((HandshakeMessage) message);
	}

	@Override
	public void send(EncryptedExtensions message)
	{
		send((HandshakeMessage) message);
	}

	@Override
	public void send(CertificateMessage message)
	{
		send((HandshakeMessage) message);
	}

	@Override
	public void send(CertificateVerifyMessage message)
	{
		send((HandshakeMessage) message);
	}

	@Override
	public void send(FinishedMessage message)
	{
		send((HandshakeMessage) message);
	}

	@Override
	public void send(NewSessionTicketMessage message)
	{
		send((HandshakeMessage) message);
	}

	@Override
	public void earlySecretsKnown()
	{
	}

	@Override
	public void handshakeSecretsKnown()
	{
	}

	@Override
	public void handshakeFinished()
	{
		// The server factory is stopped before the listener runs, so its thread ends even if the
		// listener throws.
		dispose();
		listener.onHandshakeComplete();
	}

	@Override
	public void newSessionTicketReceived(tech.kwik.agent15.NewSessionTicket ticket)
	{
	}

	@Override
	public void extensionsReceived(List<Extension> extensions) throws MissingExtensionAlert
	{
		for (Extension e : extensions)
		{
			// Unknown extensions give their raw encoding through getData, known ones through
			// getBytes; both start with a 2-byte type and a 2-byte length, which the stored value
			// leaves out.
			byte[] bytes = e instanceof UnknownExtension ? ((UnknownExtension) e).getData() : e.getBytes();
			// A repeated type replaces the earlier value; bytes 00 39 00 02 AA BB store AA BB
			// under 0x39.
			peerExtensions.put((bytes[0] & 0xff) << 8 | bytes[1] & 0xff, Arrays.copyOfRange(bytes, 4, bytes.length));
		}
		// Checked after every extension is recorded, so getExtensions still holds what did arrive.
		if (peerDataRequired && getPeerData() == null)
			throw new MissingExtensionAlert("No transport parameters from the peer");
	}

	@Override
	public boolean isEarlyDataAccepted()
	{
		return false;
	}

	// The server's certificate: the platform's verdict (trusted chain, matching name) first, then the listener's.
	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
	{
		// A one-element array lets the listener overturn the platform's verdict either way; it
		// starts as platformTrusts' result.
		boolean[] accept = {platformTrusts(chain)};
		X509Certificate cert = chain[0];
		// The serial goes to the listener as lowercase hex without leading zeros.
		listener.onCertificate(cert.getEncoded(), cert.getSubjectX500Principal().getName(), cert.getIssuerX500Principal().getName(),
			cert.getSerialNumber().toString(16), accept);
		if (!accept[0])
			throw new CertificateException("Server certificate not accepted");
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
	{
		// Every client chain is refused, and getAcceptedIssuers below names no issuers.
		throw new CertificateException("Client certificates are not asked for");
	}

	@Override
	public X509Certificate[] getAcceptedIssuers()
	{
		return new X509Certificate[0];
	}

	private boolean platformTrusts(X509Certificate[] chain)
	{
		try
		{
			// The platform's default trust store is loaded on each check: init with null uses the
			// default key store.
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			((X509TrustManager) factory.getTrustManagers()[0]).checkServerTrusted(chain, "UNKNOWN");
			// With no server name the name check is skipped; otherwise the leaf certificate must
			// match it, and any failure, an untrusted chain included, gives false.
			return serverName.isEmpty() || new DefaultHostnameVerifier().verify(serverName, chain[0]);
		}
		catch (Exception e)
		{
			return false;
		}
	}

	private static class DataExtension extends Extension
	{
		private final byte[] data;

		DataExtension(byte[] data)
		{
			this.data = data;
		}

		@Override
		public byte[] getBytes()
		{
			// Writes type and length as two 2-byte fields before the data: 3 bytes of data give 00
			// 39 00 03 followed by those bytes.
			return ByteBuffer.allocate(4 + data.length).putShort((short) DATA_EXTENSION).putShort((short) data.length).put(data).array();
		}
	}
}
