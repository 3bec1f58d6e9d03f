/*
 * Global crypto settings: a shared empty byte array and a static FIPS flag.
 */
package SyneLia;

public class CryptoConfig
{
	public static final byte[] EMPTY = new byte[0];

	public static boolean fipsMode;
}
