package SyneLia;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureList;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.jcajce.JcaPGPObjectFactory;

/**
 * OpenPGP packets, binary or armored: a revocation certificate (a signature), or a key ring whose
 * user ids lookup searches.
 */
class revocationKey
{
	private byte[] data = CryptoConfig.EMPTY;
	// The key rings and signature lists read from the data.
	final List<Object> objects = new ArrayList<>();

	public void reset()
	{
		data = CryptoConfig.EMPTY;
		objects.clear();
	}

	public void load(byte[] data, int length)
	{
		reset();
		this.data = Arrays.copyOf(data, length);
		objects.addAll(parse(this.data));
	}

	public byte[] getData()
	{
		return data;
	}

	public int getLength()
	{
		return data.length;
	}

	// Appends the first user id that contains the given text, ignoring case.
	public void lookup(String userId, TextBuffer dest)
	{
		for (Object o : objects)
		{
			if (o instanceof PGPPublicKeyRing)
			{
				for (Iterator<String> ids = ((PGPPublicKeyRing) o).getPublicKey().getUserIDs(); ids.hasNext();)
				{
					String id = ids.next();
					if (id.toLowerCase().contains(userId.toLowerCase()))
					{
						dest.append(id);
						return;
					}
				}
			}
		}
	}

	// Appends the 8-byte key id of the first signature's issuer.
	public void writeIssuer(TextBuffer dest)
	{
		for (PGPSignature sig : signatures())
		{
			dest.append(ByteBuffer.allocate(8).putLong(sig.getKeyID()).array(), 8);
			return;
		}
	}

	List<PGPSignature> signatures()
	{
		List<PGPSignature> list = new ArrayList<>();
		for (Object o : objects)
			if (o instanceof PGPSignatureList)
				((PGPSignatureList) o).forEach(list::add);
		return list;
	}

	static List<Object> parse(byte[] data)
	{
		List<Object> list = new ArrayList<>();
		if (data.length == 0)
			return list;
		try
		{
			new JcaPGPObjectFactory(PGPUtil.getDecoderStream(new ByteArrayInputStream(data))).forEach(list::add);
		}
		catch (Exception e)
		{
			throw new CryptoModeException(e);
		}
		return list;
	}
}
