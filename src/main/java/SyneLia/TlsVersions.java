package SyneLia;

/** TLS versions by mask bit (client and server bits, as SChannel's protocol flags) and JSSE name. */
class TlsVersions
{
	static final int[] masks = {0x30, 0xC0, 0x300, 0xC00, 0x3000};
	static final String[] names = {"SSLv3", "TLSv1", "TLSv1.1", "TLSv1.2", "TLSv1.3"};
}
