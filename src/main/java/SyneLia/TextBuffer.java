/*
 * Keeps text as a UTF-8 byte array that is replaced, not grown in place, on each change: appends
 * copy into a larger array, skip copies the tail, and getText decodes the whole array on every
 * call.
 */
package SyneLia;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** A growable byte buffer that holds text as UTF-8. */
public class TextBuffer
{
	private byte[] data = new byte[0];

	public String getText()
	{
		return new String(data, StandardCharsets.UTF_8);
	}

	public void setText(String text)
	{
		data = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
	}

	public String getValue()
	{
		return getText();
	}

	public void setValue(String text)
	{
		setText(text);
	}

	public boolean startsWith(String prefix)
	{
		byte[] p = prefix.getBytes(StandardCharsets.UTF_8);
		// Compares bytes, not characters, so the prefix must match the UTF-8 encoding exactly, and
		// case matters here, unlike in matchesText.
		return p.length <= data.length && Arrays.equals(data, 0, p.length, p, 0, p.length);
	}

	public void skip(int count)
	{
		// A count past the end empties the buffer rather than throwing: skip(10) on 3 bytes leaves
		// 0 bytes.
		data = Arrays.copyOfRange(data, Math.min(count, data.length), data.length);
	}

	public void set(String text)
	{
		setText(text);
	}

	public boolean matchesText(String text)
	{
		return getText().equalsIgnoreCase(text);
	}

	// The number in the text, 0 if there is none.
	public int toInt()
	{
		return StringUtils.toInt(getText(), 0);
	}

	public void clear()
	{
		data = new byte[0];
	}

	// The stored bytes; their count is length().
	public byte[] getBytes()
	{
		// The live array, not a copy: changing it changes the buffer until the next update
		// replaces the array; toBytes gives a copy.
		return data;
	}

	public int length()
	{
		return data.length;
	}

	public void set(byte[] bytes)
	{
		// The given array is copied, so the caller may reuse it afterwards.
		data = bytes == null ? new byte[0] : bytes.clone();
	}

	public void append(String text)
	{
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		append(b, b.length);
	}

	public void append(char c)
	{
		append(String.valueOf(c));
	}

	public void append(long number)
	{
		append(String.valueOf(number));
	}

	public void append(byte[] bytes, int length)
	{
		int n = data.length;
		data = Arrays.copyOf(data, n + length);
		System.arraycopy(bytes, 0, data, n, length);
	}

	public boolean matches(byte[] bytes, int length)
	{
		// True only for an exact match of the whole content: the buffer must hold exactly length
		// bytes, equal to the first length bytes of bytes.
		return data.length == length && Arrays.equals(data, 0, length, bytes, 0, length);
	}

	public TextBuffer append(byte[] bytes, int offset, int length)
	{
		data = Arrays.copyOf(data, data.length + length);
		System.arraycopy(bytes, offset, data, data.length - length, length);
		return this;
	}

	public byte[] toBytes()
	{
		return data.clone();
	}
}
