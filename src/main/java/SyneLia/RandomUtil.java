/*
 * Fills a new byte array of the requested length from one shared SecureRandom.
 */
package SyneLia;

import java.security.SecureRandom;

class RandomUtil
{
	private static final SecureRandom random = new SecureRandom();

	static byte[] generate(int count)
	{
		byte[] bytes = new byte[count];
		random.nextBytes(bytes);
		return bytes;
	}
}
