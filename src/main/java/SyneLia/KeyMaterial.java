package SyneLia;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * One direction's packet keys of a QUIC-style channel, from a TLS 1.3 secret (RFC 9001, 5.1): AEAD key and IV,
 * header-protection key. Also the HKDF (RFC 5869, RFC 8446 7.1) they come from; hash ids: 3 SHA-256, 4 SHA-384.
 */
public class KeyMaterial
{
	public final String cipherSuite;
	public final byte[] secret;
	public final byte[] key;
	public final byte[] iv;
	public final byte[] headerKey;
	public long sequenceNumber;

	private KeyMaterial(byte[] secret, String suite, byte[] headerKey) throws CryptoException
	{
		cipherSuite = suite;
		this.secret = secret;
		int hash = hashId(suite);
		int keyLength = suite.contains("AES_128") ? 16 : 32;
		key = expandLabel(hash, secret, "quic key", keyLength);
		iv = expandLabel(hash, secret, "quic iv", 12);
		this.headerKey = headerKey != null ? headerKey : expandLabel(hash, secret, "quic hp", keyLength);
	}

	// suite: a TLS 1.3 suite name; null: TLS_AES_128_GCM_SHA256.
	public static KeyMaterial create(byte[] secret, String suite) throws CryptoException
	{
		return new KeyMaterial(secret, suite != null ? suite : "TLS_AES_128_GCM_SHA256", null);
	}

	// The next keys of a key update (RFC 9001, 6): new secret, key and IV; the header key and packet count stay.
	public static KeyMaterial update(KeyMaterial old) throws CryptoException
	{
		KeyMaterial next = new KeyMaterial(expandLabel(hashId(old.cipherSuite), old.secret, "quic ku", old.secret.length), old.cipherSuite, old.headerKey);
		next.sequenceNumber = old.sequenceNumber;
		return next;
	}

	public static Prf newPrf()
	{
		return new Prf();
	}

	public static byte[] extract(int hashId, byte[] salt, byte[] ikm) throws CryptoException
	{
		MacAlgorithm mac = hmac(hashId, salt);
		mac.update(ikm, 0, ikm.length);
		return CryptoUtil.doFinal(mac);
	}

	// HKDF-Expand-Label with an empty context.
	public static byte[] expandLabel(int hashId, byte[] secret, String label, int length) throws CryptoException
	{
		byte[] name = ("tls13 " + label).getBytes(StandardCharsets.US_ASCII);
		byte[] info = ByteBuffer.allocate(4 + name.length).putShort((short) length).put((byte) name.length).put(name).put((byte) 0).array();
		MacAlgorithm mac = hmac(hashId, secret);
		byte[] out = new byte[length];
		byte[] t = CryptoConfig.EMPTY;
		for (int pos = 0, i = 1; pos < length; pos += t.length, i++)
		{
			mac.update(t, 0, t.length);
			mac.update(info, 0, info.length);
			mac.update(new byte[] {(byte) i}, 0, 1);
			t = CryptoUtil.doFinal(mac);
			System.arraycopy(t, 0, out, pos, Math.min(t.length, length - pos));
		}
		return out;
	}

	private static int hashId(String suite)
	{
		return suite.endsWith("SHA384") ? 4 : 3;
	}

	private static MacAlgorithm hmac(int hashId, byte[] key) throws CryptoException
	{
		if (hashId != 3 && hashId != 4)
			throw new CryptoException("Unknown hash id " + hashId);
		MacAlgorithm mac = CryptoUtil.createMac(hashId == 3 ? "HmacSHA256" : "HmacSHA384");
		CryptoUtil.initKey(mac, key);
		return mac;
	}
}
