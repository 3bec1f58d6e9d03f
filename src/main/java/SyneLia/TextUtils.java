package SyneLia;

import java.io.UnsupportedEncodingException;

public class TextUtils extends Constants {

	static final byte[] beginCertificateMarker = encodeLatin1("-----BEGIN CERTIFICATE-----");
	
	static final byte[] endCertificateMarker = encodeLatin1("-----END CERTIFICATE-----");

	/**
	 * Charset names for decoding text.
	 */
	static final String[] charsetNames = new String[] {
		"ISO-2022-JP",
		"UTF-8",
		"SHIFT_JIS",
		"EUC-JP"
	};
	/**
	 * Method decodeRange.
	 * @param bytes byte[]
	 * @param start int
	 * @param length int
	 * @return String
	 */
	static String decodeRange(byte[] bytes, int start, int length) {
		return new String(bytes, start, length);
	}

	static String decodeLatin1(byte[] bytes) {
		try {
			return new String(bytes, "ISO-8859-1");
		}
		catch (UnsupportedEncodingException e) {
			return new String(bytes);
		}
	}
	/**
	 * Default OS encoding
	 *
	 * @param value String
	 * @return byte[]
	 */
	static byte[] encodeDefault(String value) {
		return value.getBytes();
	}
	/**
	 * ISO8859-1 Encoding
	 *
	 * @param value String
	 * @return byte[]
	 */
	static byte[] encodeLatin1(String value) {
		try {
			return value.getBytes("ISO-8859-1");
		}
		catch (UnsupportedEncodingException e) {
			return value.getBytes();
		}
	}

	/**
	 * Method parseHex.
	 * @param s String
	 * @return long
	 */
	static long parseHex(String s) {
		return Long.parseLong(s, 16);
	}

	  public static char charAt(StringBuffer sb, int index) {
		return sb.charAt(index);
	}
	
	public static String substringOf(StringBuffer sb, int start, int end) {
		return sb.substring(start, end);
	}
	public static String bufferSubstringFrom(StringBuffer sb, int start) {
		return sb.substring(start);
	}
	public static String substringFromIndex(String s, int start) {
		return s.substring(start);
	}
	
	public static String substringRange(String s, int start, int end) {
		return s.substring(start,end);
	}
	public static boolean equalsIgnoreCase(String left, String right) {
		return left.equalsIgnoreCase(right);
	}
}
