/*
 * Base for stream filters: every hook here is empty, so subclasses override only the stages they
 * need. filter chains two of them. It runs encodeTo into an in-memory buffer, then runs decodeTo
 * over the buffered bytes, with a fresh vector shared between the two stages.
 */
package SyneLia;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

class StreamFilter
{
	private StreamHost host = null; // associated host object.

	public StreamFilter()
	{
	}

	public StreamFilter(StreamHost host)
	{
		this.host = host; 
	}
	
	protected void start()
	{
	}
	
	protected void stop() throws SenderException
	{
	}

	public void processIn(InputStream in, OutputStream out, Vector upstreamEnc, Vector upstreamDec) throws SenderException
	{
	}
	
	public void processOut(InputStream in, OutputStream out, Vector upstreamEnc, Vector upstreamDec) throws SenderException
	{
	}
	
	public void processBoth(InputStream in, OutputStream out, Vector upstreamEnc, Vector upstreamDec) throws SenderException
	{
	}
	
	public void encodeTo(InputStream in, OutputStream out, Vector upstreamEnc, Vector upstreamDec)
	{
	}

	public void decodeTo(InputStream in, OutputStream out, Vector upstreamEnc, Vector upstreamDec)
	{
	}

	public void filter(InputStream in, OutputStream out, Vector upstreamEnc, Vector upstreamDec)
	{
		ByteArrayOutputStream buf = new ByteArrayOutputStream();

		// This vector is the decode-side argument of encodeTo and the encode-side argument of
		// decodeTo, so whatever the first stage adds is visible to the second.
		Vector down = new Vector();

		// The whole output of the first stage is held in memory before the second starts, so
		// memory use grows with the data size.
		encodeTo(in, buf, upstreamEnc, down);

		// Feed the buffered output to the second stage
		decodeTo(new ByteArrayInputStream(buf.toByteArray()), out, down, upstreamDec);
	}
}
