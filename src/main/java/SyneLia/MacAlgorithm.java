package SyneLia;

import javax.crypto.Mac;

/** A keyed MAC (HMAC); CryptoUtil creates, keys and finishes it. */
class MacAlgorithm
{
	final Mac mac;

	MacAlgorithm(Mac mac)
	{
		this.mac = mac;
	}

	public void reset()
	{
		mac.reset();
	}

	public void update(byte[] in, int off, int len)
	{
		mac.update(in, off, len);
	}
}
