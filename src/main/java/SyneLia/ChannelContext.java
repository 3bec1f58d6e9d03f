package SyneLia;

import java.security.KeyStore;

/** The channel that a TlsConnection serves: its role, own certificate, settings and log, and where handshake output goes. */
public interface ChannelContext extends TlsHandshakeHandler
{
	boolean isClient();

	// A server's certificate and key, or a client's for a server that asks for one; null for none.
	KeyStore.PrivateKeyEntry getTlsConfig();

	ChannelSettings getSettings();

	void log(String message);

	// Handshake messages for the peer.
	void onData(byte[] data);
}
