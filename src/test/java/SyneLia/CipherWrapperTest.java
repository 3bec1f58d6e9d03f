/*
 * Runs CipherWrapper.process both ways: plain text comes back as PEM-armoured ciphertext, and that
 * PEM comes back as the text. An anonymous listener forwards status, transform and detail events
 * to a recorder, and it keeps each session-data kind and its bytes. The captured key and IV are
 * then given to the JDK's own DESede cipher to show that the output is ordinary 3DES in CBC mode,
 * and a body that is not Base64 must fail.
 */
package SyneLia;

import static SyneLia.JsonParserTest.recorder;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.jupiter.api.Test;

class CipherWrapperTest
{
	@Test
	void processEncryptsToPemAndBack() throws Exception
	{
		List<String> log = new ArrayList<>();
		List<byte[]> made = new ArrayList<>();
		CipherListener recorded = recorder(CipherListener.class, log);
		// onSessionData is handled here instead of being recorded, so the log gets only the kind
		// while made keeps the raw bytes in the same order, key first and then IV.
		CipherWrapper wrapper = new CipherWrapper(new CipherListener() {
			public void onStatus(int code, String message) { recorded.onStatus(code, message); }
			public void onTransform(int direction, String input, String output) { recorded.onTransform(direction, input, output); }
			public void onDetails(String algorithm, String mode, String format, String hash) { recorded.onDetails(algorithm, mode, format, hash); }
			public void onSessionData(String algorithm, String mode, String kind, byte[] data) { log.add(kind); made.add(data); }
		});
		// The defaults are applied without events.
		assertEquals(List.of(), log);
		String text = "Grüße, 3DES";
		String pem = wrapper.process(text);
		assertTrue(pem.startsWith("-----BEGIN ENCRYPTED DATA-----\n") && pem.endsWith("\n-----END ENCRYPTED DATA-----"), pem);
		assertEquals(text, wrapper.process(pem));
		// Encryption reports the details, then the key and IV, then a transform with direction 0;
		// decryption reports the details again and direction 1, with no key or IV.
		assertEquals(List.of("onDetails[3DES, CBC, PEM, SHA256]", "Key", "IV", "onTransform[0, " + text + ", " + pem + "]",
			"onDetails[3DES, CBC, PEM, SHA256]", "onTransform[1, " + pem + ", " + text + "]"), log);

		// The key and IV it made and reported give the same text with the JDK's two-key 3DES in CBC.
		byte[] key = Arrays.copyOf(made.get(0), 24);
		// Bytes 16 to 23 get a copy of the first eight bytes, so the third part of the 24-byte
		// DESede key equals its first.
		System.arraycopy(made.get(0), 0, key, 16, 8);
		Cipher jdk = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		jdk.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"), new IvParameterSpec(made.get(1)));
		// Removes the BEGIN and END lines and every whitespace character, leaving only the Base64
		// body.
		String body = pem.replaceAll("-----[A-Z ]+-----|\\s", "");
		assertEquals(text, new String(jdk.doFinal(Base64.getDecoder().decode(body)), StandardCharsets.UTF_8));

		// '#' is outside the Base64 alphabet, so decrypting this armour must raise
		// RuntimeSendException.
		assertThrows(RuntimeSendException.class, () -> wrapper.process("-----BEGIN ENCRYPTED DATA-----\n#\n-----END ENCRYPTED DATA-----"));
	}
}
