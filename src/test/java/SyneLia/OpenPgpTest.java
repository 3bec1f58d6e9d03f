package SyneLia;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.util.HexFormat;

import org.junit.jupiter.api.Test;

class OpenPgpTest
{
	static final HexFormat HEX = HexFormat.of();

	static byte[] resource(String name) throws Exception
	{
		try (InputStream in = OpenPgpTest.class.getResourceAsStream(name))
		{
			return in.readAllBytes();
		}
	}

	static revocationKey packets(byte[] data)
	{
		revocationKey k = new revocationKey();
		k.load(data, data.length);
		return k;
	}

	static PgpKeyInfo key(String name) throws Exception
	{
		keyPacket pub = new keyPacket();
		byte[] data = resource(name);
		pub.load(data, data.length);
		PgpKeyInfo info = new PgpKeyInfo();
		info.copyFrom(packets(data), pub);
		return info;
	}

	@Test
	void subpacketValuesAreReadWrittenAndTracedByType()
	{
		DefaultParameterSet issuer = new DefaultParameterSet();
		issuer.setKeyId(HEX.parseHex("f4a3ee71eee64bfa"), 8);
		assertEquals("Subpacket: 16\r\n\t\t\tKeyId: F4A3EE71EEE64BFA", issuer.toString());
		SenderException e = assertThrows(SenderException.class, issuer::getBytes);
		assertEquals(111, e.getCode());

		ByteArrayValue prefs = new ByteArrayValue();
		prefs.setBytes(new byte[]{9, 8, 7}, 3);
		assertTrue(prefs.toString().endsWith("\t\t\tBytes: 090807, 9, 8, 7"));

		TypedValue created = new TypedValue();
		created.setType(2, 2);
		long now = System.currentTimeMillis();
		assertTrue(created.getTime() >= now); // no time yet: the current time
		created.setTime(1577836800999L);
		assertEquals(1577836800000L, created.getTime());
		assertTrue(created.toString().endsWith("\r\n\tTime: 01-Jan-2020 00:00:00"));

		TypedValue seconds = new TypedValue();
		seconds.setType(3, 6);
		seconds.setData(new byte[]{-1, -1, -1, -1}, 4);
		assertTrue(seconds.toString().endsWith("Time(seconds): 4294967295"));

		// Primary User ID and Revocable are booleans; only a positive first byte is true (F7: Revocable had no value type).
		DefaultPollingConfig primary = new DefaultPollingConfig();
		DefaultSevenConfig revocable = new DefaultSevenConfig();
		primary.setData(new byte[]{1}, 1);
		revocable.setData(new byte[]{(byte) 0x80}, 1);
		assertTrue(primary.getBool());
		assertFalse(revocable.getBool());
		assertTrue(revocable.toString().endsWith("Bool: False"));
	}

	@Test
	void publicKeyGivesItsDataAndRevocationState() throws Exception
	{
		PgpKeyInfo info = key("key.gpg");
		assertEquals("0A5CB111197713B3F4AE87A2F4A3EE71EEE64BFA", info.getFingerprint());
		assertEquals("F4A3EE71EEE64BFA", info.getKeyIdHex());
		assertEquals(4, info.getKeyVersion());
		TextBuffer text = new TextBuffer();
		info.writeCreationTime(text);
		info.putUserId("TEST@example", text);
		assertEquals("18-Dec-2026 13:23:59Test Key <test@example.org>", text.getText());
		assertTrue(info.isNewerThan(1797600238000L));
		assertFalse(info.isNewerThan(1797600239000L));

		// Another key's revocation: foreign issuer (0), not revoked.
		info.checkRevocation(packets(resource("old-rev.gpg")));
		assertFalse(info.isRevoked());

		// A matching issuer whose signature fails throws 119 and leaves the state.
		byte[] rev = resource("key-rev.gpg");
		rev[rev.length - 1] ^= 1;
		CryptoModeException e = assertThrows(CryptoModeException.class, () -> info.checkRevocation(packets(rev)));
		assertEquals(119, e.getCode());
		assertFalse(info.isRevoked());

		// F2: a verified revocation makes the key revoked, and the clone keeps that.
		rev[rev.length - 1] ^= 1;
		info.checkRevocation(packets(rev));
		assertTrue(info.isRevoked());
		assertTrue(((PgpKeyInfo) info.clone()).isRevoked());

		// An expired key stays expired, whatever signature follows.
		PgpKeyInfo old = key("old.gpg");
		old.checkRevocation(packets(resource("old-rev.gpg")));
		assertFalse(old.isRevoked());
	}

	@Test
	void symmetricKeyPacketsFromGpgOpenWithThePassphrase()
	{
		// gpg -c --s2k-count 65536 --s2k-digest-algo SHA256 --cipher-algo AES256, passphrase "secret pass".
		byte[] data = HEX.parseHex("8c0d0409030865356d108b904e4f60");
		SymmetricKeyPacket packet = new SymmetricKeyPacket();
		packet.load(data, data.length);
		assertEquals(9, packet.getAlgorithm()); // F4: parsed, not the default 3
		SessionKey key = new SessionKey();
		packet.encode("secret pass", key);
		assertEquals("d778c9a96bbf10671e8466ed04d84fba9d6cbd7c5039d53c6cf83080ab9224c1", HEX.formatHex(key.getKey()));
		assertEquals("Packet Tag: 3\r\n\tVersion: 4\r\n\tSymmetric Algorithm: AES256\r\n\tS2K: Iterated and Salted, Hash: SHA-256,"
			+ " Salt: 65356D108B904E4F, Count: 65536\r\n\tEncrypted Session Key: ", packet.toString());

		// Written again after a change, and read back.
		SymmetricKeyPacket copy = new SymmetricKeyPacket();
		copy.setAlgorithm((byte) 7);
		copy.getS2k().salt = packet.getS2k().salt;
		copy.getS2k().count = 96;
		assertEquals("8c0d0407030865356d108b904e4f60", HEX.formatHex(copy.getData()));
		packet.setAlgorithm((byte) 7);
		assertArrayEquals(copy.getData(), packet.getData());

		// gpg -c -e --cipher-algo AES192 --s2k-cipher-algo AES192: the session key is encrypted; F3: it must be decrypted,
		// and only the key after the algorithm octet is the session key (gpg --show-session-key: 8:DA6B...0FCD).
		data = HEX.parseHex("8c2604080308e3ed3bb0bce20750608f9a182a6bcfe574df41467d17d73091f2391b3f2d3f617df0");
		packet.load(data, data.length);
		packet.encode("secret pass", key);
		assertEquals("da6b99a47d46019e5b59d12ce66c9a7afc3084781f7c0fcd", HEX.formatHex(key.getKey()));

		packet.setAlgorithm((byte) 5);
		assertEquals(130, assertThrows(CryptoModeException.class, () -> packet.encode("x", key)).getCode());
		data[2] = 5;
		packet.load(data, data.length);
		assertEquals(108, assertThrows(CryptoModeException.class, packet::getVersion).getCode());
	}
}
