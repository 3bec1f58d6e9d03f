package SyneLia;

import java.util.Arrays;
import java.util.Hashtable;

/**
 * Holds the TLS handshake and traffic keys of a channel and relays the
 * engine's events to the channel context.
 */
public class TlsConnection implements TlsEventHandler, TlsHandshakeHandler, TlsRecordHandler {

	// Key material (placeholders)
	public static final byte[] defaultKeyOne = new byte[16];

	public static final byte[] defaultKeyTwo = new byte[12];

	public static final byte[] defaultKeyThree = new byte[16];

	public static final byte[] defaultKeyFour = new byte[12];

	public static final byte[] defaultKeyFive = new byte[20];

	private static final byte[] defaultKeySix = new byte[20];

	public static final byte[] defaultKeySeven = new byte[16];

	public static final byte[] defaultKeyEight = new byte[12];

	public static final byte[] defaultKeyNine = new byte[20];

	/**
	 * Internal vars
	 */

	// sections
	private boolean clientRole = true; // role on a session

	private byte[] pendingInput = CryptoConfig.EMPTY; // input processing buffer
	private byte[] pendingOutput = CryptoConfig.EMPTY; // output processing buffer

	private String serverName = ""; // server name for SNI

	// certificate
	private EndpointInfo certificate = null; 
	private CertificateData expectedCertificate;	// expected certificate
	private CertificateData peerCertificate;		// certificate received from peer
	private boolean trustAll; 		// whether or not to trust all certificates
	private CertificateData pendingCertificate;

	// crypto engine
	private TlsEngine engine = null; 

	// buffers
	private ByteQueue handshakeBuffer = new ByteQueue(); // buffer for handshake
	// messages
	private ByteQueue applicationBuffer = new ByteQueue(); // buffer for app
	// data packets

	// handshake, connect sequence
	private int handshakeStage = 0; 

	// keys
	private KeyMaterial mainSecretValue = null;

	private KeyMaterial clientHandshakeKey = null;
	private KeyMaterial serverHandshakeKey = null;
	private KeyMaterial clientTrafficKey = null;
	private KeyMaterial serverTrafficKey = null;
	private KeyMaterial clientAppKey = null;
	private KeyMaterial serverAppKey = null;

	// Keys for handshake message generation
	private byte[] keySeed = defaultKeyNine;
	private byte[] clientLabelSecret = defaultKeySeven;
	private byte[] serverLabelSecret = defaultKeyEight;
	private byte[] lastSecret = CryptoConfig.EMPTY;

	// channel context
	private ChannelContext context = null;

	// key update
	private boolean keyUpdating = false;
	private int keyPhase = 0;
	private long keyUpdateDeadline = 0;
	private KeyMaterial previousServerKey;
	private long keyUpdatePacketNumber = -1;

	/**
	 * Constructor for the class
	 */
	public TlsConnection(ChannelContext context) {
		// record the context
		this.context = context;
	}

	/**
	 * Public API
	 */

	/**
	 * Method getMainSecret.
	 * 
	 * @return KeyMaterial
	 */
	public KeyMaterial getMainSecret() {
		return mainSecretValue;
	}

	public KeyMaterial getBaseSecret() {
		return mainSecretValue;
	}

	/**
	 * Method getClientHandshakeKey.
	 * 
	 * @return KeyMaterial
	 */

	public KeyMaterial getClientHandshakeKey() {
		return clientHandshakeKey;
	}

	/**
	 * Method getServerHandshakeKey.
	 * 
	 * @return KeyMaterial
	 */

	public KeyMaterial getServerHandshakeKey() {
		return serverHandshakeKey;
	}

	/**
	 * Method getClientTrafficKey.
	 * 
	 * @return KeyMaterial
	 */

	public KeyMaterial getClientTrafficKey() {
		return clientTrafficKey;
	}

	/**
	 * Method getServerTrafficKey.
	 * 
	 * @return KeyMaterial
	 */

	public KeyMaterial getServerTrafficKey() {
		return serverTrafficKey;
	}

	/**
	 * Method getClientAppKey.
	 * 
	 * @return KeyMaterial
	 */

	public KeyMaterial getClientAppKey() {
		return clientAppKey;
	}

	/**
	 * Method getServerAppKey.
	 * 
	 * @return KeyMaterial
	 */

	public KeyMaterial getServerAppKey() {
		return serverAppKey;
	}

	/**
	 * Method setServerName.
	 * 
	 * @param name
	 *            String
	 */
	public void setServerName(String name) {
		this.serverName = name;
	}

	/**
	 * Method getKeyPhase.
	 * 
	 * @return int.
	 */
	public int getKeyPhase() {
		return keyPhase;
	}

	/**
	 * Method IsKeyUpdating.
	 * 
	 * @return boolean.
	 */

	public boolean isKeyUpdating() {
		return keyUpdating;
	}

	/**
	 * Method getKeyUpdatePacketNumber.
	 * 
	 * @return long.
	 */

	public long getKeyUpdatePacketNumber() {
		return keyUpdatePacketNumber;
	}

	/**
	 * Method getPreviousServerKey. for server key update
	 * 
	 * @return KeyMaterial
	 */

	public KeyMaterial getPreviousServerKey() {
		return previousServerKey;
	}

	/**
	 * Method getKeyUpdateDeadline.
	 * 
	 * @return long.
	 */

	public long getKeyUpdateDeadline() {
		return keyUpdateDeadline;
	}

	/**
	 * Method getExtensions.
	 * 
	 * @return Hashtable
	 */
	public Hashtable getExtensions() {
		return engine.getExtensions();
	}

	/**
	 * Method getCertificate.
	 * 
	 * @return EndpointInfo
	 */
	public EndpointInfo getCertificate() {
		byte[] cert = engine.getPeerData();
		if (cert == null)
			return null;

		EndpointInfo ct = new EndpointInfo();
		ct.decode(cert);

		return ct;
	}

	/**
	 * Method setSequenceNumber.
	 * 
	 * @param level
	 *            int
	 * @param client
	 *            boolean
	 * @param number
	 *            long
	 */
	public void setSequenceNumber(int level, boolean client, long number) {
		KeyMaterial key = null;

		switch (level) {
		case 0:
			if (client)
				key = context.isClient() ? getClientHandshakeKey() : getServerHandshakeKey();
			else
				key = context.isClient() ? getServerHandshakeKey() : getClientHandshakeKey();

			break;

		case 1:
			if (client)
				key = context.isClient() ? getClientTrafficKey() : getServerTrafficKey();
			else
				key = context.isClient() ? getServerTrafficKey() : getClientTrafficKey();

			break;

		case 2:
			if (client)
				key = context.isClient() ? getClientAppKey() : getServerAppKey();
			else
				key = context.isClient() ? getServerAppKey() : getClientAppKey();

			break;
		}

		key.sequenceNumber = number;
	}

	/**
	 * Method hasClientKeys.
	 * 
	 * @return boolean
	 */
	public boolean hasClientKeys() {
		if (engine.getClientTrafficSecret() == null)
			return false;

		if (engine.getServerTrafficSecret() == null)
			return false;

		return true;
	}

	/**
	 * Method hasServerKeys.
	 * 
	 * @return boolean
	 */
	public boolean hasServerKeys() {
		if (engine.getClientAppSecret() == null)
			return false;

		if (engine.getServerAppSecret() == null)
			return false;

		return true;
	}

	/**
	 * Method deriveHandshakeKeys. Derive handshake keys from shared secret.
	 * 
	 * @param secret
	 *            byte[]
	 */
	public void deriveHandshakeKeys(byte[] secret) {
		// if handshake key derived already, just leave, done
		if (Arrays.equals(secret, lastSecret))
			return;

		try {
			// derive the pseudo random key
			byte[] prk = KeyMaterial.extract(3, keySeed, secret);

			// generate handshake secrets
			byte[] clientSecret = KeyMaterial.expandLabel(3, prk, "client in", 32);
			byte[] serverSecret = KeyMaterial.expandLabel(3, prk, "server in", 32);

			// create encryption keys
			clientHandshakeKey = KeyMaterial.create(clientSecret, null);
			serverHandshakeKey = KeyMaterial.create(serverSecret, null);

			// set last secret to know key derived
			lastSecret = secret;

			// set others to null
			clientTrafficKey = null;
			serverTrafficKey = null;
			clientAppKey = null;
			serverAppKey = null;
		}
		catch (Exception ex) {
			// derivation errors are ignored
		}
	}

	/**
	 * Method deriveClientTrafficKeys.
	 */
	public void deriveClientTrafficKeys() throws Exception {

		// set keys as needed
		if (clientTrafficKey == null) {
			clientTrafficKey = KeyMaterial.create(engine.getClientTrafficSecret(), engine.getCipherSuite());
			serverTrafficKey = KeyMaterial.create(engine.getServerTrafficSecret(), engine.getCipherSuite());
		}
	}

	/**
	 * Method deriveServerTrafficKeys.
	 */
	public void deriveServerTrafficKeys() throws Exception {
		// set keys as needed
		if (clientAppKey == null) {
			clientAppKey = KeyMaterial.create(engine.getClientAppSecret(), engine.getCipherSuite());
			serverAppKey = KeyMaterial.create(engine.getServerAppSecret(), engine.getCipherSuite());
		}
	}

	/**
	 * Method feedEngine. Feed data to the crypto engine
	 * 
	 * @param data
	 *            byte[]
	 */
	public void feedEngine(byte[] data) {
		try {
			engine.feed(data);
		}
		catch (Exception e) {
			throw new SenderException(e);
		}
	}

	/**
	 * Method startHandshake. Start the tls handshake process
	 * 
	 * @param localNode
	 *            EndpointInfo
	 * @return byte[]
	 */
	public byte[] startHandshake(EndpointInfo localNode) {
		try {
			handshakeStage = 1;

			clientRole = context.isClient(); // the engine takes the context's role
			engine = new TlsEngine(clientRole, 0);
			engine.setConfig(context.getTlsConfig()); 
			engine.setListener(this); 
			engine.enableFeature(true); 
			engine.setBufferSize(12288); 
			engine
			.setCipherSuites("TLS_AES_128_GCM_SHA256;TLS_AES_256_GCM_SHA384;TLS_CHACHA20_POLY1305_SHA256");
			engine
			.setKeyShareGroups("ecdhe_x25519,ecdhe_secp256r1,ecdhe_secp384r1,ecdhe_secp521r1");
			engine.setServerName(serverName); 

			engine.setLocalData(localNode.encode()); 


			engine.startHandshake(this);

			byte[] firstMessage = handshakeBuffer.toBytes();
			handshakeBuffer.clear(); // clear the loopback

			handshakeStage = 2;
			return firstMessage;
		}
		catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Method computeVerifyData. Compute the verify message for session
	 * 
	 * @param masterSecret
	 *            byte[]
	 * @param hashList
	 *            byte[]
	 * @return byte[]
	 */
	public byte[] computeVerifyData(byte[] masterSecret, byte[] hashList) {
		try {
			// create PRF input
			ByteQueue data = new ByteQueue();
			data.write(masterSecret.length); // one byte, as the length before the connection id (RFC 9001, 5.8)
			data.write(masterSecret);
			data.write(hashList);

			// compute the verify data
			Prf hmac = KeyMaterial.newPrf();
			hmac.init(clientLabelSecret, CryptoConfig.EMPTY);
			hmac.update(serverLabelSecret, data.toBytes(), null);

			return hmac.doFinal(CryptoConfig.EMPTY);
		}
		catch (Exception ex) {
			return CryptoConfig.EMPTY;
		}
	}

	/**
	 * Method rotateKeys.  For key update
	 */
	public void rotateKeys() throws Exception {
		clientAppKey = KeyMaterial.update(clientAppKey);
		previousServerKey = serverAppKey;
		serverAppKey = KeyMaterial.update(serverAppKey);
	}

	/**
	 * Method startKeyUpdate.
	 */
	public void startKeyUpdate(long n, int keyPhase) {

		if (keyUpdating) {
			throw new SenderException("startKeyUpdating: IsKeyUpdating is true");
		}

		keyUpdating = true;
		keyUpdateDeadline = System.currentTimeMillis()
		+ context.getSettings().getKeyUpdateTimeout(0L);
		keyUpdatePacketNumber = n;
		this.keyPhase = keyPhase;
		context.log("KeyUpdate Start: PktNum("
				+ n + "), KeyPhase(" + keyPhase + ")");
	}

	/**
	 * Method endKeyUpdate.
	 */
	public void endKeyUpdate() {

		if (!keyUpdating) {
			throw new SenderException("endKeyUpdating: IsKeyUpdating is false");
		}

		keyUpdating = false;
		keyUpdateDeadline = 0;
		keyUpdatePacketNumber = -1;
		previousServerKey = null;

		context.log("KeyUpdate End");
	}

	/**
	 * Method reset.  Reset all properties when session is closed
	 */
	public void reset() {

		pendingInput = CryptoConfig.EMPTY; // input processing buffer
		pendingOutput = CryptoConfig.EMPTY; // output processing buffer

		certificate = null;

		if (engine != null)
			engine.dispose();
		engine = null; // releases tls engine

		// buffers
		handshakeBuffer.clear(); // buffer for handshake messages
		applicationBuffer.clear(); // buffer for app data packets

		// handshake, connect sequence
		handshakeStage = 0; // no work

		// keys
		mainSecretValue = null;

		clientHandshakeKey = null;
		serverHandshakeKey = null;
		clientTrafficKey = null;
		serverTrafficKey = null;
		clientAppKey = null;
		serverAppKey = null;

		// Keys for handshake message generation
		keySeed = defaultKeyNine;
		clientLabelSecret = defaultKeySeven;
		serverLabelSecret = defaultKeyEight;
		lastSecret = CryptoConfig.EMPTY;

		// key update
		keyUpdating = false;
		keyPhase = 0;
		keyUpdateDeadline = 0;
		previousServerKey = null;
		keyUpdatePacketNumber = -1;

		peerCertificate = null;
	}

	/**
	 * Method receive. Callback from the engine
	 * @param buffer
	 *            byte[]
	 * @param offset
	 *            int
	 * @param length
	 *            int
	 * @return int
	 */
	@Override
	public int receive(byte[] buffer, int offset, int length)
	throws SenderException {
		return 0; // nothing to process here
	}


	/**
	 * Method onRecord. Callback from the engine with outgoing data
	 * @param buffer
	 *            byte[]
	 * @param offset
	 *            int
	 * @param length
	 *            int
	 * @param recordType
	 *            int
	 * @param level
	 *            int
	 * @throws SenderException
	 */
	@Override
	public void onRecord(byte[] buffer, int offset, int length,
			int recordType, int level)
	throws SenderException {
		// after the handshake started, pass data to the context
		if (handshakeStage == 2)
			context.onData(Arrays.copyOfRange(buffer, offset, offset + length));
		else
			// store data in buffer
			handshakeBuffer.append(Arrays.copyOfRange(buffer, offset, offset + length));
	}

	@Override
	public void onMessage(byte[] message)
	{
	}

	@Override
	public void onError(SenderException error)
	{
	}

	/**
	 * Method onHandshakeComplete.  Tls handshake is complete.
	 */
	@Override
	public void onHandshakeComplete() {
		context.onHandshakeComplete();
	}

	/**
	 * Method onHandshakeStart.
	 */
	@Override
	public void onHandshakeStart(boolean resume) {
	}

	/**
	 * Method onHandshakeFailed.
	 */
	@Override
	public void onHandshakeFailed() {
	}

	/**
	 * Method onResume.
	 * 
	 * @param hostName
	 *            String
	 */
	@Override
	public void onResume(String hostName) {
		context.onResume(hostName);
	}

	/**
	 * Method onCertificate.  Decides whether the received certificate is
	 * accepted and passes it on to the context
	 * @param cert
	 *            byte[]
	 * @param subject
	 *            String
	 * @param issuer
	 *            String
	 * @param sn
	 *            String
	 * @param accept
	 *            boolean[]
	 */
	@Override
	public void onCertificate(byte[] cert, String subject, String issuer, String sn, boolean[] accept) {
		CertificateData mCert = new CertificateData(cert);
		if(trustAll){// accept the certificate
			accept[0] = true;
		}
		else if(expectedCertificate != null){
			byte[] expected = expectedCertificate.getEncoded();
			// check that we have an expected certificate to accept
			if (!accept[0] && expected.length > 0){
				if(Arrays.equals(expected, CertConstants.ACCEPT_ANY))
					accept[0] = true;
				else // just match on encoding
					accept[0] = Arrays.equals(expected, mCert.getEncoded());
			}
			
		}
		peerCertificate = mCert;
		context.onCertificate(cert, subject, issuer, sn, accept);
	}
	
	/**
	 * Passes a client certificate to the context
	 */
	@Override
	public void onClientCertificate(String clientEmail, byte[] cert, String subject, String issuer, String sn, boolean[] accept){
		context.onClientCertificate(clientEmail, cert, subject, issuer, sn, accept);
	}

	@Override
	public void onEvent(String name, String value) {
		context.onEvent(name, value);
	}

	/**
	 * Method onNegotiate.  Passes the values on to the context
	 */
	@Override
	public void onNegotiate(String sid, String sessionSecure,
			String keyExchange, int[] guid, String[] nodeid,
			String[] nodeName, String[] ipaddr) {
		context.onNegotiate(sid, sessionSecure, keyExchange, guid, nodeid, nodeName,
				ipaddr);
	}

	public void setTrustAll(boolean trustAll) {
		this.trustAll = trustAll;
	}

	public void setExpectedCertificate(CertificateData expected) {
		this.expectedCertificate = expected;
	}

}
