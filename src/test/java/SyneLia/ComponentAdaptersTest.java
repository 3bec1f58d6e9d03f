/*
 * Exercises four small adapters and two wrappers through their public calls, recording listener
 * events with JsonParserTest.recorder. ProcessorAdapter.transform both sets settings (name=value)
 * and reads them (name), ProtocolAdapter decodes encoded words, CompressionAdapter turns a file
 * into Base64 gzip, and the wrappers look settings up by name.
 */
package SyneLia;

import static SyneLia.JsonParserTest.recorder;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.GZIPInputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ComponentAdaptersTest
{
	@Test
	void processorTransformSetsReadsAndReports()
	{
		List<String> log = new ArrayList<>();
		ProcessorAdapter adapter = new ProcessorAdapter(recorder(ProcessorListener.class, log));
		// The defaults are applied without events.
		assertEquals(List.of(), log);
		// A name=value argument sets the setting and returns an empty string; a bare name returns
		// the current value as text.
		assertEquals("", adapter.transform("UseManagedSecurityAPI=true"));
		assertEquals("true", adapter.transform("UseManagedSecurityAPI"));
		adapter.setMode(1);
		// The name matches ignoring case, so mode reads the Mode that setMode changed.
		assertEquals("1", adapter.transform("mode"));
		// Only the two changes are logged, each as onInfo with code 0 and name=value; reads log
		// nothing.
		assertEquals(List.of("onInfo[0, UseManagedSecurityAPI=true]", "onInfo[0, Mode=1]"), log);
		// A setting keeps the type of its default.
		adapter.transform("KeepAlive=no");
		// no is taken as the boolean false, not stored as the text no.
		assertEquals("false", adapter.transform("KeepAlive"));
		RuntimeSendException bad = assertThrows(RuntimeSendException.class, () -> adapter.transform("RetryCount=many"));
		// A value that cannot take the default's type is wrapped, with a CryptoModeException
		// carrying code 202 as the cause.
		assertEquals(202, ((CryptoModeException) bad.getCause()).getCode());
		assertThrows(RuntimeSendException.class, () -> adapter.transform("NoSuchSetting"));
	}

	@Test
	void protocolDecodesEncodedWords()
	{
		List<String> log = new ArrayList<>();
		ProtocolAdapter adapter = new ProtocolAdapter(recorder(ProtocolListener.class, log));
		// Each encoded word is decoded with its own charset, and the plain text between them is
		// kept as it is.
		assertEquals("Grüße from Zoë", adapter.decodeText("=?UTF-8?B?R3LDvMOfZQ==?= from =?ISO-8859-1?Q?Zo=EB?="));
		assertEquals(List.of("onText[Grüße from Zoë]"), log);
		// An unknown charset name makes decodeText throw instead of returning the word unchanged.
		assertThrows(RuntimeSendException.class, () -> adapter.decodeText("=?NO-SUCH-CHARSET?Q?x?="));
	}

	@Test
	void compressionEncodesFile(@TempDir Path dir) throws Exception
	{
		Path file = dir.resolve("in.txt");
		Files.writeString(file, "hello hello hello");
		// encodeString takes a path and returns the file's bytes gzipped and then Base64-encoded,
		// as the reverse steps below show.
		String encoded = new CompressionAdapter().encodeString(file.toString());
		byte[] zipped = Base64.getDecoder().decode(encoded);
		assertEquals("hello hello hello", new String(new GZIPInputStream(new ByteArrayInputStream(zipped)).readAllBytes(), StandardCharsets.UTF_8));
		assertThrows(RuntimeSendException.class, () -> new CompressionAdapter().encodeString(dir.resolve("missing").toString()));
	}

	@Test
	void wrappersLookUpTheirDefaults()
	{
		List<String> log = new ArrayList<>();
		ProfileWrapper profile = new ProfileWrapper(recorder(ProfileListener.class, log));
		assertEquals("2", profile.getString("Mode"));
		assertEquals("", profile.getString("signature"));
		// Profile names match ignoring case, but a name without a default there, such as Port,
		// throws.
		assertThrows(RuntimeSendException.class, () -> profile.getString("Port"));
		SessionWrapper session = new SessionWrapper(recorder(SessionListener.class, log));
		assertEquals("0", session.getString("ProxyPort"));
		assertEquals("false", session.getString("Enabled"));
		// The defaults are applied without events.
		assertEquals(List.of(), log);
	}
}
