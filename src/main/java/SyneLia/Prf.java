package SyneLia;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** The keyed function over a packet: AES-128-GCM, whose tag over the additional data is the packet's integrity tag (RFC 9001, 5.8). */
public class Prf
{
	private byte[] key;
	private byte[] iv;
	private Cipher cipher;

	// iv: the static IV that each nonce is xored into; empty: nonces are used as they are.
	public void init(byte[] key, byte[] iv)
	{
		this.key = key;
		this.iv = iv;
	}

	// Starts a packet with its nonce and additional data; returns data (null for none) sealed.
	public byte[] update(byte[] nonce, byte[] aad, byte[] data) throws GeneralSecurityException
	{
		byte[] n = iv.length == 0 ? nonce.clone() : iv.clone();
		for (int i = 1; iv.length > 0 && i <= nonce.length; i++)
			n[n.length - i] ^= nonce[nonce.length - i];
		cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, n));
		cipher.updateAAD(aad);
		return data == null ? CryptoConfig.EMPTY : cipher.update(data);
	}

	// The rest sealed, then the 16-byte tag.
	public byte[] doFinal(byte[] data) throws GeneralSecurityException
	{
		return cipher.doFinal(data);
	}
}
