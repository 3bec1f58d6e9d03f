package SyneLia;

/** Handshake events of a TLS engine; accept[0] carries the decision on a certificate. */
public interface TlsHandshakeHandler extends TlsEventHandler
{
	void onHandshakeStart(boolean resume);

	void onHandshakeComplete();

	void onHandshakeFailed();

	void onResume(String hostName);

	void onCertificate(byte[] cert, String subject, String issuer, String sn, boolean[] accept);

	void onClientCertificate(String clientEmail, byte[] cert, String subject, String issuer, String sn, boolean[] accept);

	void onNegotiate(String sid, String sessionSecure, String keyExchange, int[] guid, String[] nodeid, String[] nodeName, String[] ipaddr);
}
