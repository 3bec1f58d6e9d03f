package SyneLia;

import java.util.Arrays;

/**
 * Encrypts data given in parts, with AES by default: the IV first (setting IncludeIV), then the cipher
 * output; the last part adds the padding, and the next part starts anew with a new IV.
 */
class SymmetricCipher
{
	// Padding names by code, as in SymmetricAlgorithm.
	private static final String[] PADDINGS = {"", "NONE", "PKCS7", "ZEROS", "ANSIX923", "ISO10126"};
	private SymmetricCipherFactory algorithm = new SymmetricCipherFactory("AES", null);
	private CryptoTransform transform;
	private boolean includeIv;

	public void setCipherMode(String mode)
	{
		for (int i = 1; i <= 6; i++)
		{
			if (SymmetricCipherFactory.getModeName(i).equalsIgnoreCase(mode))
			{
				algorithm.cipherMode = i;
				return;
			}
		}
		throw new CryptoModeException("Unknown cipher mode \"" + mode + "\".");
	}

	public void setPadding(String padding)
	{
		int code = Arrays.asList(PADDINGS).indexOf(padding.toUpperCase());
		if (code < 1)
			throw new CryptoModeException("Unknown padding \"" + padding + "\".");
		algorithm.paddingMode = code;
	}

	public void setKey(byte[] key)
	{
		algorithm.setKey(key);
	}

	// "IncludeIV=value" sets, "IncludeIV" reads the setting.
	public String configure(String setting)
	{
		String[] nv = setting.split("=", 2);
		if (!nv[0].trim().equalsIgnoreCase("IncludeIV"))
			throw new CryptoModeException("Unknown setting \"" + nv[0] + "\".");
		if (nv.length == 2)
			includeIv = StringUtils.toBoolean(nv[1], false);
		return StringUtils.booleanToString(includeIv);
	}

	public byte[] encrypt(byte[] data, boolean last)
	{
		try
		{
			byte[] head = CryptoConfig.EMPTY;
			if (transform == null)
			{
				algorithm.generateIv();
				transform = algorithm.createEncryptor();
				if (includeIv)
					head = algorithm.getIv();
			}

			byte[] body;
			if (last)
			{
				body = transform.doFinal(data, 0, data.length);
				transform = null;
			}
			else
			{
				byte[] out = new byte[data.length + 32];
				body = Arrays.copyOf(out, transform.update(data, 0, data.length, out, 0));
			}

			byte[] result = Arrays.copyOf(head, head.length + body.length);
			System.arraycopy(body, 0, result, head.length, body.length);
			return result;
		}
		catch (Exception e)
		{
			throw new CryptoModeException(e);
		}
	}
}
