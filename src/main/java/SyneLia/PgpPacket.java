/*
 * Frames and unframes OpenPGP packets for subclasses, which supply the body format through
 * parseBody and writeBody. setTag must run before load, because load rejects a header whose tag
 * differs. load keeps both the body and the exact framed bytes, and leaves parsing until
 * ensureParsed. ensureParsed resets the read cursor so that readNumber, readInto and readS2k
 * consume the body from its start. getData returns the kept bytes unless markChanged dropped them.
 * A subclass that edits fields must call markChanged, or getData returns the old bytes.
 */
package SyneLia;

import java.util.Arrays;

/**
 * An OpenPGP packet (RFC 4880 section 4): load reads the framed packet and keeps its body, which
 * subclasses parse on first use (ensureParsed); getData frames the body again after a change.
 */
public abstract class PgpPacket
{
	// The dump that toString fills.
	protected TextBuffer text = new TextBuffer();
	/**
	 * The packet tag; load accepts only headers that carry it.
	 */
	private int tag;
	private byte[] body;
	/**
	 * The read cursor into body, reset to 0 by ensureParsed.
	 */
	private int pos;
	/**
	 * Starts true so that a packet built in code, with no body, is never parsed.
	 */
	private boolean parsed = true;
	/**
	 * The framed bytes; null makes getData write them again.
	 */
	private byte[] encoded;

	protected abstract void writeBody(TextBuffer out) throws CryptoModeException;

	protected abstract void parseBody() throws CryptoModeException;

	protected void setTag(int tag)
	{
		this.tag = tag;
	}

	public void load(byte[] data, int length)
	{
		int ctb = data[0] & 0xff;
		int off, len;
		// Bit 7 must be set. New format holds the tag in the low six bits, old format in bits 2-5.
		// For example, 0x8C is old format, tag 3, with a one-byte length.
		if ((ctb & 0x80) == 0 || ((ctb & 0x40) != 0 ? ctb & 0x3f : (ctb >> 2) & 0x0f) != tag)
			throw new CryptoModeException(108, "Not an OpenPGP packet with tag " + tag + ".");
		if ((ctb & 0x40) == 0)
		{
			// Old format: the low two bits give 1, 2 or 4 length bytes, or none (to the end).
			int n = (ctb & 3) == 3 ? 0 : 1 << (ctb & 3);
			off = 1 + n;
			// Length type 3 runs the body to the end of length, after the single header byte.
			len = n == 0 ? length - 1 : (int) number(data, 1, n);
		}
		else
		{
			int l1 = data[1] & 0xff;
			if (l1 < 192)
			{
				off = 2;
				len = l1;
			}
			else if (l1 < 224)
			{
				off = 3;
				// Two-byte length form, for example l1 200 and next byte 10 give (8<<8)+10+192 =
				// 2250.
				len = ((l1 - 192) << 8) + (data[2] & 0xff) + 192;
			}
			else if (l1 == 255)
			{
				off = 6;
				len = (int) number(data, 2, 4);
			}
			else
				throw new CryptoModeException(108, "Partial body lengths are not supported.");
		}
		if (off + len > length)
			throw new CryptoModeException(108, "The packet is truncated.");
		body = Arrays.copyOfRange(data, off, off + len);
		// Only the framed packet is kept; any bytes of data past it are dropped.
		encoded = Arrays.copyOf(data, off + len);
		parsed = false;
	}

	// The framed packet: as loaded, or written anew after a change.
	public byte[] getData()
	{
		// Parsing first lets writeBody see the fields the body holds.
		ensureParsed();
		if (encoded == null)
		{
			TextBuffer out = new TextBuffer();
			writeBody(out);
			int n = out.length();
			// Old format for tags under 16, as gpg writes them; new format otherwise.
			byte[] head;
			// Old format has only four tag bits, so tags from 16 need new format. Below 256 bytes,
			// tag 2 with n 100 gives 0x88, 0x64.
			if (tag >= 16)
				head = new byte[]{(byte) (0xc0 | tag), (byte) 255, (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n};
			else if (n < 256)
				head = new byte[]{(byte) (0x80 | tag << 2), (byte) n};
			else
				head = new byte[]{(byte) (0x80 | tag << 2 | 2), (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n};
			encoded = Arrays.copyOf(head, head.length + n);
			System.arraycopy(out.getBytes(), 0, encoded, head.length, n);
		}
		return encoded;
	}

	protected void ensureParsed()
	{
		if (parsed)
			return;
		parsed = true;
		pos = 0;
		parseBody();
	}

	protected void markChanged()
	{
		encoded = null;
	}

	protected void writeNumber(TextBuffer out, int value, int count)
	{
		byte[] b = new byte[count];
		// Big-endian, low byte last; bytes above count are dropped, so 0x1234 in 2 bytes gives
		// 0x12, 0x34.
		for (int i = count; i-- > 0; value >>= 8)
			b[i] = (byte) value;
		out.append(b, count);
	}

	protected int readNumber(int count)
	{
		need(count);
		pos += count;
		return (int) number(body, pos - count, count);
	}

	// Count -1 reads the rest of the body.
	protected void readInto(TextBuffer out, int count)
	{
		if (count < 0)
			count = body.length - pos;
		need(count);
		out.append(Arrays.copyOfRange(body, pos, pos + count), count);
		pos += count;
	}

	protected void writeS2k(TextBuffer out, S2kSpecifier s2k)
	{
		// Mirrors readS2k: salt for any non-zero type, and a count byte for type 3.
		writeNumber(out, s2k.type, 1);
		writeNumber(out, s2k.hashAlgorithm, 1);
		if (s2k.type != 0)
			out.append(s2k.salt, 8);
		if (s2k.type == 3)
			writeNumber(out, s2k.count, 1);
	}

	protected void readS2k(S2kSpecifier s2k)
	{
		s2k.type = readNumber(1);
		// Only simple (0), salted (1) and iterated-salted (3) specifiers are read.
		if (s2k.type != 0 && s2k.type != 1 && s2k.type != 3)
			throw new CryptoModeException(108, "Unsupported S2K type " + s2k.type + ".");
		s2k.hashAlgorithm = readNumber(1);
		if (s2k.type != 0)
		{
			TextBuffer salt = new TextBuffer();
			readInto(salt, 8);
			s2k.salt = salt.getBytes();
		}
		if (s2k.type == 3)
			s2k.count = readNumber(1);
	}

	@Override
	public String toString()
	{
		// The shared buffer is cleared, so repeated calls don't pile up text.
		text.clear();
		text.append("Packet Tag: ");
		text.append(tag);
		return text.getText();
	}

	private void need(int count)
	{
		if (pos + count > body.length)
			throw new CryptoModeException(108, "The packet body is too short.");
	}

	private static long number(byte[] data, int off, int count)
	{
		// Reads count bytes as an unsigned big-endian number.
		long value = 0;
		for (int i = 0; i < count; i++)
			value = (value << 8) | (data[off + i] & 0xff);
		return value;
	}
}
