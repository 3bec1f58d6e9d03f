/*
 * Turns a file into text: encode reads all its bytes, gzip-compresses them in memory and returns
 * the compressed bytes as Base64, while the setters only store named settings through the base
 * component.
 */
package SyneLia;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.zip.GZIPOutputStream;

/** Encodes a file as a string: its bytes gzip-compressed, then Base64. */
public class StringEncoder extends ComponentBase<EventSink>
{
	public StringEncoder(EventSink events, Object owner)
	{
		super(events, owner);
	}

	public void setActive(boolean active) { set("Active", active); }

	public void setIndexCount(int count) { set("IndexCount", count); }

	public void setIndexColumn(String column) { set("IndexColumn", column); }

	public void setIndexSeparator(int separator) { set("IndexSeparator", separator); }

	public String encode(String filePath)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The gzip stream must be closed before toByteArray below, because closing writes the last
		// compressed block and the gzip trailer; the try-with-resources closes it at the end of
		// this block.
		try (GZIPOutputStream zip = new GZIPOutputStream(out))
		{
			zip.write(Files.readAllBytes(Paths.get(filePath)));
		}
		catch (IOException e)
		{
			// A missing or unreadable file, or a failed write, comes back as an unchecked
			// CryptoModeException.
			throw new CryptoModeException(e);
		}
		return Base64.getEncoder().encodeToString(out.toByteArray());
	}
}
