package SyneLia;

import javax.crypto.Mac;
import javax.crypto.SecretKey;

class CryptoUtil
{
	// name: a JCA MAC name, any case, e.g. "HMACSHA1".
	static MacAlgorithm createMac(String name) throws CryptoException
	{
		try
		{
			return new MacAlgorithm(Mac.getInstance(name));
		}
		catch (Exception e)
		{
			throw new CryptoException(e);
		}
	}

	// In bits.
	static int getMacSize(MacAlgorithm prf)
	{
		return prf.mac.getMacLength() * 8;
	}

	// Takes an empty key too, which SecretKeySpec refuses.
	static void initKey(MacAlgorithm prf, byte[] key) throws CryptoException
	{
		try
		{
			prf.mac.init(new SecretKey()
			{
				public String getAlgorithm()
				{
					return prf.mac.getAlgorithm();
				}

				public String getFormat()
				{
					return "RAW";
				}

				public byte[] getEncoded()
				{
					return key.clone();
				}
			});
		}
		catch (Exception e)
		{
			throw new CryptoException(e);
		}
	}

	static byte[] doFinal(MacAlgorithm prf)
	{
		return prf.mac.doFinal();
	}
}
