package SyneLia;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HexFormat;
import java.util.Locale;

/** Text forms of OpenPGP values for traces and dumps; times are milliseconds, shown in UTC. */
class ValueFormat
{
	public static void decodeText(TextBuffer out, byte[] data, int offset, int length)
	{
		out.append(new String(data, offset, length, StandardCharsets.UTF_8));
	}

	public static long currentTime()
	{
		return System.currentTimeMillis();
	}

	public static void appendTime(long time, String pattern, TextBuffer out)
	{
		out.append(DateTimeFormatter.ofPattern(pattern, Locale.US).withZone(ZoneOffset.UTC).format(Instant.ofEpochMilli(time)));
	}

	public static void appendHex(byte[] data, int length, TextBuffer out)
	{
		out.append(HexFormat.of().withUpperCase().formatHex(data, 0, length));
	}

	// A byte as its unsigned number, e.g. an algorithm id in a preference list.
	public static String formatByte(byte b)
	{
		return String.valueOf(b & 0xff);
	}
}
