package SyneLia;

/** Checks on OpenPGP keys. */
class KeyUtil
{
	// A key with an expiry time in its self-signature is expired once that time has passed.
	public static boolean isExpired(keyPacket packet)
	{
		long seconds = packet.key.getValidSeconds();
		return seconds > 0 && packet.getTimestamp() + seconds * 1000 < System.currentTimeMillis();
	}
}
