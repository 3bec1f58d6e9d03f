package SyneLia;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentVerifierBuilderProvider;

/** An OpenPGP public key as exported, binary or armored: the primary key with its user ids and self-signatures. */
class keyPacket
{
	private byte[] data = CryptoConfig.EMPTY;
	PGPPublicKey key;

	public void reset()
	{
		data = CryptoConfig.EMPTY;
		key = null;
	}

	public void load(byte[] data, int length)
	{
		reset();
		this.data = Arrays.copyOf(data, length);
		for (Object o : revocationKey.parse(this.data))
		{
			if (o instanceof PGPPublicKeyRing)
			{
				key = ((PGPPublicKeyRing) o).getPublicKey();
				return;
			}
		}
		if (length > 0)
			throw new CryptoModeException("No public key found.");
	}

	public byte[] getData()
	{
		return data;
	}

	public int getLength()
	{
		return data.length;
	}

	public byte[] getFingerprintData()
	{
		return key.getFingerprint();
	}

	public byte[] getKeyId()
	{
		return ByteBuffer.allocate(8).putLong(key.getKeyID()).array();
	}

	public int getVersion()
	{
		return key.getVersion();
	}

	public String getCreationTime()
	{
		TextBuffer text = new TextBuffer();
		ValueFormat.appendTime(getTimestamp(), "dd-MMM-yyyy HH:mm:ss", text);
		return text.getText();
	}

	// Milliseconds since 1970.
	public long getTimestamp()
	{
		return key.getCreationTime().getTime();
	}

	// True when a key revocation signature in the given packets verifies with this key. A key
	// revokes itself with its own key alone, so the ring is not needed.
	public boolean verifyRevocation(revocationKey signature, revocationKey ring)
	{
		try
		{
			for (PGPSignature sig : signature.signatures())
			{
				if (sig.getSignatureType() != PGPSignature.KEY_REVOCATION || sig.getKeyID() != key.getKeyID())
					continue;
				sig.init(new JcaPGPContentVerifierBuilderProvider().setProvider(PgpAlgorithms.PROVIDER), key);
				if (sig.verifyCertification(key))
					return true;
			}
			return false;
		}
		catch (Exception e)
		{
			throw new CryptoModeException(e);
		}
	}
}
