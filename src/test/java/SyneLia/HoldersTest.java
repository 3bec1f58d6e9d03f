/*
 * Tests several small holder and adapter classes one by one. SessionHandler hands its single
 * client to a request or a callback. SecureSink forwards writes, flow changes and errors to a peer
 * according to the peer's state. A stream filter chains its encode and decode steps. SshRtChannel
 * refuses clone. Cloned value holders keep separate text, and TypedStringWriter lays out typed
 * records.
 */
package SyneLia;

import static SyneLia.JsonParserTest.recorder;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class HoldersTest
{
	@Test
	void sessionHandlerHandsItsClient() throws Exception
	{
		SessionHandler handler = new SessionHandler(new SessionConfig());
		SessionClient[] given = new SessionClient[2];
		// The first call stores into given[0] and the second into given[1], so both callback paths
		// can be checked.
		SessionCallback<SessionConfig> callback = client -> given[given[0] == null ? 0 : 1] = client;
		assertSame(handler.getClient(), handler.request(new SessionRequest<SessionConfig>() {}));
		assertSame(handler.getClient(), handler.request(callback));
		assertSame(handler.getClient(), handler.callback(callback));
		assertSame(handler.getClient(), given[0]);
		assertSame(handler.getClient(), given[1]);
	}

	/**
	 * Acts as both the data sink and the listener, logging each write, flow change and error, with
	 * state fields the test flips.
	 */
	static class Peer implements DataSink, SinkListener
	{
		boolean closed, flow, connected = true, paused, complete;
		List<String> log = new ArrayList<>();
		public boolean isClosed() { return closed; }
		public boolean isFlowEnabled() { return flow; }
		public void setFlowEnabled(boolean enabled) { flow = enabled; log.add("flow " + enabled); }
		public void write(byte[] data) { log.add("write " + new String(data)); }
		public boolean isConnected() { return connected; }
		public boolean isPaused() { return paused; }
		public boolean isComplete() { return complete; }
		public void onError(int code, String message) { log.add("error " + code); }
	}

	@Test
	void secureSinkWritesWithFlowControl()
	{
		Peer peer = new Peer();
		SecureSink sink = new SecureSink(null, null, peer, peer);
		sink.write("a".getBytes());
		sink.setFlow(true);
		// The repeated setFlow(true) adds no second "flow true" entry to the log.
		sink.setFlow(true);
		peer.paused = true;
		// While the peer is paused, finish leaves the sink OPEN.
		sink.finish();
		// Code 0 is neither forwarded nor a failure. Code 5 in silent mode sets FAILED without
		// reaching the peer, and only code 7 is forwarded.
		sink.reportError(0, "none");
		assertEquals(DataChannel.OPEN, sink.getStatus());
		sink.setSilent(true);
		sink.reportError(5, "quiet");
		assertEquals(DataChannel.FAILED, sink.getStatus());
		sink.setSilent(false);
		sink.reportError(7, "loud");
		assertEquals(List.of("write a", "flow true", "error 7"), peer.log);

		sink = new SecureSink(null, null, peer, peer);
		peer.paused = false;
		peer.complete = true;
		// A peer that is already complete also keeps the sink OPEN; only a peer that is neither
		// paused nor complete lets finish reach FINISHED.
		sink.finish();
		assertEquals(DataChannel.OPEN, sink.getStatus());
		peer.complete = false;
		sink.finish();
		assertEquals(DataChannel.FINISHED, sink.getStatus());
		sink = new SecureSink(null, null, peer, peer);
		peer.closed = true;
		// To a closed peer, neither the write nor the flow change is passed on, so the log keeps
		// its three entries.
		sink.write("b".getBytes());
		sink.setFlow(false);
		assertEquals(3, peer.log.size());
	}

	@Test
	void filterEncodesThenDecodes()
	{
		StreamFilter filter = new DefaultStreamFilter() {
			public void encodeTo(InputStream in, OutputStream out, Vector enc, Vector dec) {
				try { out.write(new String(in.readAllBytes()).toUpperCase().getBytes()); } catch (IOException e) { throw new RuntimeException(e); }
				// This writes "upper" into the fourth vector. decodeTo then prints its third
				// vector, so "[upper]" shows that filter hands this vector on as decodeTo's third
				// argument and passes the uppercased bytes as its input.
				dec.add("upper");
			}
			public void decodeTo(InputStream in, OutputStream out, Vector enc, Vector dec) {
				try { out.write((enc + ":" + new String(in.readAllBytes())).getBytes()); } catch (IOException e) { throw new RuntimeException(e); }
			}
		};
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		filter.filter(new ByteArrayInputStream("abc".getBytes()), out, new Vector(), new Vector());
		assertEquals("[upper]:ABC", out.toString());
	}

	@Test
	void sshRtChannelKeepsItsKeyNameAndRefusesClone()
	{
		SshRtChannel channel = new SshRtChannel(new SshSession(), "rt", "key1");
		// The slip: a shadowing field answered "" instead of the name given.
		assertEquals("key1", channel.getKeyName());
		// clone is refused with SenderException code 702.
		SenderException e = assertThrows(SenderException.class, channel::clone);
		assertEquals(702, e.getCode());
	}

	@Test
	void clonedHoldersKeepTheirOwnText() throws Exception
	{
		TextValueSet set = new TextValueSet();
		set.setFirst("a");
		((TextValueSet) set.clone()).setFirst("b");
		ObjectMetadata meta = new ObjectMetadata();
		meta.setRawHeaders("H: 1");
		((ObjectMetadata) meta.clone()).setRawHeaders("H: 2");
		assertEquals("a", set.getFirst());
		assertEquals("H: 1", meta.getRawHeaders());
	}

	@Test
	void typedWriterRecordsKindLengthAndBytes()
	{
		TypedStringWriter writer = new TypedStringWriter();
		writer.writeString("é");
		writer.writeBytes(new byte[] { 9 });
		writer.writeText("é");
		// After four leading bytes, each write adds a kind byte (0 string, 1 bytes, 2 text), a
		// four-byte big-endian length and the data. The string "é" becomes the two UTF-8 bytes C3
		// A9, but the text form is the single byte E9.
		assertArrayEquals(new byte[] { 0, 0, 0, 65, 0, 0, 0, 0, 2, (byte) 0xC3, (byte) 0xA9, 1, 0, 0, 0, 1, 9, 2, 0, 0, 0, 1, (byte) 0xE9 },
			writer.toByteArray());
	}
}
