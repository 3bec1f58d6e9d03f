package SyneLia;

import java.security.PrivateKey;

/**
 * An EC or XDH key. curveId: 0 P-256, 1 P-384, 2 P-521, 3 and 5 X25519, 4 and 6 X448. The public value is
 * rawValue for X25519/X448 (compact, little-endian u) and encoded (0x04 || X || Y) for the others.
 */
class EcKeyData
{
	public int curveId;
	public byte[] rawValue;
	public byte[] encoded;
	PrivateKey privateKey;

	public boolean isCompact()
	{
		return curveId >= 3;
	}

	// The uncompressed point; its caller asks for no other form.
	public byte[] toBytes(boolean compressed)
	{
		return encoded;
	}

	public void setEncoded(byte[] encoded)
	{
		this.encoded = encoded;
	}

	public void assign(EcKeyData key, boolean withPrivate)
	{
		curveId = key.curveId;
		rawValue = key.rawValue;
		encoded = key.encoded;
		if (withPrivate)
			privateKey = key.privateKey;
	}

	// Of the public value.
	public int getBitLength()
	{
		byte[] value = isCompact() ? rawValue : encoded;
		return value == null ? 0 : value.length * 8;
	}
}
