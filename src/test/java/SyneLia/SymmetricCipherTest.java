/*
 * Checks the symmetric crypto helpers against reference output: RC4 against a known keystream and
 * its refusal in FIPS mode, SymmetricCipherInit and SymmetricCipherFactory against a JDK Cipher
 * with the same key, IV, mode and padding, the encrypting streams' IV-then-ciphertext layout,
 * PBKDF2 against known values and Bouncy Castle, and SSH algorithm size lookups. The jdk helper is
 * the reference in every comparison. The global CryptoConfig.fipsMode flag is restored in finally
 * so later tests run with it off.
 */
package SyneLia;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.bouncycastle.crypto.params.KeyParameter;
import org.junit.jupiter.api.Test;

class SymmetricCipherTest
{
	static final HexFormat HEX = HexFormat.of();

	static byte[] jdk(String transformation, String alg, int mode, byte[] key, byte[] iv, byte[] data) throws Exception
	{
		Cipher c = Cipher.getInstance(transformation);
		// GCM needs a GCMParameterSpec with a 128-bit tag; every other transformation takes the IV
		// as a plain IvParameterSpec.
		c.init(mode, new SecretKeySpec(key, alg), transformation.contains("GCM") ? new GCMParameterSpec(128, iv) : new IvParameterSpec(iv));
		return c.doFinal(data);
	}

	@Test
	void rc4GivesTheKnownKeystreamAndIsRefusedInFipsMode() throws Exception
	{
		byte[] key = HEX.parseHex("0102030405");
		byte[] stream = Rc4Cipher.encrypt(new byte[16], key);
		assertEquals("b2396305f03dc027ccc3524a0a1118a8", HEX.formatHex(stream)); // RFC 6229
		assertArrayEquals(new byte[16], Rc4Cipher.decrypt(stream, key));
		// fipsMode is static and shared, so it must be reset even when the assertion fails.
		CryptoConfig.fipsMode = true;
		try {
			assertThrows(CryptoModeException.class, () -> Rc4Cipher.encrypt(new byte[1], key));
		} finally {
			CryptoConfig.fipsMode = false;
		}
	}

	@Test
	void namedCiphersEqualTheJdk() throws Exception
	{
		// 32 bytes are exactly two AES blocks and four DES blocks, so the NoPadding references
		// accept them.
		byte[] data = "sixteen bytes ..thirty-two bytes".getBytes();
		byte[] key = HEX.parseHex("000102030405060708090a0b0c0d0e0f");
		byte[] iv = HEX.parseHex("f0e0d0c0b0a090807060504030201000");

		SymmetricCipherInit aes = new SymmetricCipherInit();
		aes.init("AES", key, iv, true, 0, 0, "BlockSize=128");
		byte[] enc = aes.transform.doFinal(data, 0, data.length);
		// The AES default here matches CBC without padding.
		assertArrayEquals(jdk("AES/CBC/NoPadding", "AES", Cipher.ENCRYPT_MODE, key, iv, data), enc);
		SymmetricCipherInit back = new SymmetricCipherInit();
		back.init("aes", key, iv, false, 0, 0, "");
		byte[] out = new byte[64];
		// Decryption is split into a 20-byte update and a 12-byte doFinal; the pieces are joined
		// at n, the count update reports, so the check holds however much update holds back.
		int n = back.transform.update(enc, 0, 20, out, 0);
		byte[] rest = back.transform.doFinal(enc, 20, 12);
		System.arraycopy(rest, 0, out, n, rest.length);
		assertArrayEquals(data, Arrays.copyOf(out, n + rest.length));

		// Two-key 3DES is K1 K2 K1.
		SymmetricCipherInit des = new SymmetricCipherInit();
		des.init("3des", key, Arrays.copyOf(iv, 8), true, 0, 0, "");
		byte[] k3 = Arrays.copyOf(key, 24);
		// The 16-byte key is padded to 24 by copying its first 8 bytes to the end, giving K1 K2 K1
		// for the JDK.
		System.arraycopy(key, 0, k3, 16, 8);
		assertArrayEquals(jdk("DESede/CBC/NoPadding", "DESede", Cipher.ENCRYPT_MODE, k3, Arrays.copyOf(iv, 8), data), des.transform.doFinal(data, 0, 32));

		SymmetricCipherInit gcm = new SymmetricCipherInit();
		// A 12-byte nonce; both outputs carry the 16-byte tag after the ciphertext.
		gcm.init("aes-gcm", key, Arrays.copyOf(iv, 12), true, 0, 0, "");
		assertArrayEquals(jdk("AES/GCM/NoPadding", "AES", Cipher.ENCRYPT_MODE, key, Arrays.copyOf(iv, 12), data), gcm.transform.doFinal(data, 0, 32));

		assertThrows(CipherException.class, () -> new SymmetricCipherInit().init("rot13", key, iv, true, 0, 0, ""));
	}

	@Test
	void factoryMakesRandomKeysAndMapsModeAndPadding() throws Exception
	{
		SymmetricCipherInit init = new SymmetricCipherInit();
		// An empty key and IV make the cipher generate them: 16 key bytes for two-key 3DES and an
		// 8-byte IV.
		init.init("tripledes", new byte[0], new byte[0], true, 0, 0, "");
		assertEquals(16, init.cipher.getKey().length);
		assertEquals(8, init.cipher.getIv().length);
		byte[] data = new byte[24];
		// The reference uses the generated key and IV read back from the cipher.
		byte[] expect = jdk("DESede/CBC/NoPadding", "DESede", Cipher.ENCRYPT_MODE, init.cipher.getKey(), init.cipher.getIv(), data);
		assertArrayEquals(expect, init.transform.doFinal(data, 0, 24));

		SymmetricCipherFactory ctr = new SymmetricCipherFactory("aes", null);
		// The assertion ties cipherMode 6 with paddingMode 2 to AES/CTR/PKCS5Padding, and an unset
		// AES key comes out as 32 bytes.
		ctr.cipherMode = 6;
		ctr.paddingMode = 2;
		byte[] key = ctr.getKey(), iv = ctr.getIv();
		assertEquals(32, key.length);
		assertArrayEquals(jdk("AES/CTR/PKCS5Padding", "AES", Cipher.ENCRYPT_MODE, key, iv, data), ctr.createEncryptor().doFinal(data, 0, 24));

		// With a provider given, the padding is its PKCS7Padding.
		SymmetricCipherFactory bc = new SymmetricCipherFactory("aes", "BC");
		// This reuses the key and IV from the CTR factory with the default CBC mode.
		bc.paddingMode = 2;
		assertArrayEquals(jdk("AES/CBC/PKCS7Padding", "AES", Cipher.ENCRYPT_MODE, key, iv, data), bc.createEncryptor(key, iv).doFinal(data, 0, 24));
		bc.paddingMode = 3;
		// Padding mode 3 is refused when the encryptor is built.
		assertThrows(CipherException.class, () -> bc.createEncryptor(key, iv));
	}

	@Test
	void streamsWriteIvThenCbcWithPadding() throws Exception
	{
		byte[] key = HEX.parseHex("00112233445566778899aabbccddeeff");
		// 0 and 16 are whole-block sizes that still get a full padding block; 20001 leaves a
		// partial last block.
		for (int size : new int[] {0, 16, 8192, 20001})
		{
			byte[] data = new byte[size];
			for (int i = 0; i < size; i++)
				data[i] = (byte) (i * 7);

			byte[] pulled = new EncryptingInputStream(new ByteArrayInputStream(data), key).readAllBytes();
			ByteArrayOutputStream sink = new ByteArrayOutputStream();
			try (OutputStream out = new EncryptingOutputStream(sink, key)) {
				// Two writes split by a flush must give the same output as one write, so flush
				// must not pad early.
				out.write(data, 0, size / 3);
				out.flush();
				out.write(data, size / 3, size - size / 3);
			}
			for (byte[] enc : new byte[][] {pulled, sink.toByteArray()})
			{
				// 16 IV bytes plus PKCS padding: size 0 gives 32, size 16 gives 48, and 20001
				// gives 16 + (1250 + 1) * 16 = 20032.
				assertEquals(16 + (size / 16 + 1) * 16, enc.length);
				// The first 16 bytes are the IV; the rest is the ciphertext.
				byte[] plain = jdk("AES/CBC/PKCS5Padding", "AES", Cipher.DECRYPT_MODE, key, Arrays.copyOf(enc, 16), Arrays.copyOfRange(enc, 16, enc.length));
				assertArrayEquals(data, plain, "size " + size);
			}
		}
	}

	@Test
	void pbkdf2GivesRfc6070Values() throws Exception
	{
		Pbkdf2KeyDeriver d = new Pbkdf2KeyDeriver();
		d.setPassword("password".getBytes());
		d.setSalt("salt".getBytes());
		d.setIterations(2);
		// Key length is in bits: 160 gives 20 bytes, 40 hex digits.
		d.setKeyLength(160);
		assertEquals("ea6c014dc72d6f8ccd1ed92ace1d41f0d8de8957", HEX.formatHex(d.deriveKey()));
		byte[] two = d.pbkdf2(CryptoUtil.createMac("HmacSHA1"), "passwordPASSWORDpassword".getBytes(),
			"saltSALTsaltSALTsaltSALTsaltSALTsalt".getBytes(), 4096, 200);
		// pbkdf2 also takes bits: 200 gives 25 bytes, 50 hex digits.
		assertEquals("3d2eec4fe41c849b80c8d83662c0e44a8b291a964cf2f07038", HEX.formatHex(two));

		// An empty password is a valid HMAC key.
		d.setPassword(null);
		d.setAlgorithm("HMACSHA256");
		// Reference: Bouncy Castle's PBKDF2 with SHA-256, an empty password, the same salt, 2
		// iterations and 160 bits.
		PKCS5S2ParametersGenerator bc = new PKCS5S2ParametersGenerator(new org.bouncycastle.crypto.digests.SHA256Digest());
		bc.init(new byte[0], "salt".getBytes(), 2);
		assertArrayEquals(((KeyParameter) bc.generateDerivedParameters(160)).getKey(), d.deriveKey());
		d.setAlgorithm("HMACNONE");
		assertThrows(CryptoException.class, d::deriveKey);
	}

	@Test
	void sshSizesByNameAndUnknownNames()
	{
		assertEquals(16, CipherSizes.getBlockSize("aes128-ctr"));
		assertEquals(24, CipherSizes.getKeySize("3des-cbc"));
		assertEquals(32, CipherSizes.getMacSize("hmac-sha2-256-etm@openssh.com", true));
		assertEquals(16, CipherSizes.getBlockSize("aes128-gcm@openssh.com")); // the AES block, not the 12-byte nonce
		assertEquals(20, CipherSizes.getMacSize("hmac-sha1-etm@openssh.com", true));
		// All three lookups report an unknown name with the same code.
		assertEquals(1005, assertThrows(CryptoModeException.class, () -> CipherSizes.getBlockSize("rot13")).getCode());
		assertEquals(1005, assertThrows(CryptoModeException.class, () -> CipherSizes.getKeySize("rot13")).getCode());
		assertEquals(1005, assertThrows(CryptoModeException.class, () -> CipherSizes.getMacSize("crc32", false)).getCode());
	}
}
