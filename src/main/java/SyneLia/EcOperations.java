/*
 * Generates EC or XDH key pairs and computes shared secrets with JCA, converting between JCA key
 * objects and EcKeyData's byte forms. generate chooses the algorithm by curve id and keeps the
 * private key. It stores the public value raw for X25519/X448, or else as an uncompressed point
 * padded to the field size. agree rebuilds the peer's public key from those bytes and runs one
 * KeyAgreement phase; JCA errors are wrapped in EcException.
 */
package SyneLia;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.NamedParameterSpec;
import java.security.spec.XECPublicKeySpec;
import java.util.Arrays;

import javax.crypto.KeyAgreement;

/** Key generation and agreement over JCA: ECDH on the NIST curves, XDH on X25519/X448. */
class EcOperations
{
	/**
	 * Indexed by curve id: ids 3 and 5 map to X25519 and 4 and 6 to X448, so for compact ids an
	 * odd id means the 32-byte key and an even id the 56-byte one.
	 */
	private static final String[] CURVES = {"secp256r1", "secp384r1", "secp521r1", "X25519", "X448", "X25519", "X448"};

	static EcKeyData generate(int curveId) throws EcException
	{
		try
		{
			EcKeyData key = new EcKeyData();
			key.curveId = curveId;
			KeyPairGenerator generator = KeyPairGenerator.getInstance(key.isCompact() ? "XDH" : "EC");
			// An id beyond the table throws ArrayIndexOutOfBoundsException, which the catch below
			// wraps as EcException.
			generator.initialize(key.isCompact() ? new NamedParameterSpec(CURVES[curveId]) : new ECGenParameterSpec(CURVES[curveId]));
			KeyPair pair = generator.generateKeyPair();
			key.privateKey = pair.getPrivate();
			byte[] x509 = pair.getPublic().getEncoded();
			if (key.isCompact())
			{
				// The raw key ends the X.509 encoding.
				key.rawValue = Arrays.copyOfRange(x509, x509.length - (curveId % 2 == 1 ? 32 : 56), x509.length);
			}
			else
			{
				ECPoint w = ((ECPublicKey) pair.getPublic()).getW();
				int n = fieldBytes(((ECPublicKey) pair.getPublic()).getParams());
				// Uncompressed form 0x04 || X || Y with each coordinate padded to n bytes: for
				// P-256 n is 32, giving 65 bytes; for P-521 n is 66, giving 133.
				key.encoded = new byte[1 + 2 * n];
				key.encoded[0] = 4;
				putUnsigned(w.getAffineX(), key.encoded, 1, n);
				putUnsigned(w.getAffineY(), key.encoded, 1 + n, n);
			}
			return key;
		}
		catch (Exception e)
		{
			throw new EcException(e);
		}
	}

	// The shared secret of own private and the peer's public value.
	static byte[] agree(EcKeyData priv, EcKeyData pub) throws EcException
	{
		try
		{
			KeyAgreement agreement;
			PublicKey peer;
			if (pub.isCompact())
			{
				// The stored value is little-endian but BigInteger reads big-endian, so a copy is
				// reversed and the key's own array stays unchanged.
				byte[] u = pub.rawValue.clone();
				for (int i = 0; i < u.length / 2; i++)
				{
					byte b = u[i];
					u[i] = u[u.length - 1 - i];
					u[u.length - 1 - i] = b;
				}
				peer = KeyFactory.getInstance("XDH").generatePublic(new XECPublicKeySpec(new NamedParameterSpec(CURVES[pub.curveId]), new BigInteger(1, u)));
				agreement = KeyAgreement.getInstance("XDH");
			}
			else
			{
				// The curve is taken from our own private key, so the peer's point is read on that
				// curve; here the private key must be an EC key.
				ECParameterSpec params = ((ECPrivateKey) priv.privateKey).getParams();
				int n = fieldBytes(params);
				byte[] e = pub.encoded;
				// Only the uncompressed form of exactly 1 + 2n bytes is accepted; compressed
				// points (first byte 2 or 3) or a wrong length are rejected.
				if (e == null || e.length != 1 + 2 * n || e[0] != 4)
					throw new EcException("Unsupported EC point encoding.");
				ECPoint w = new ECPoint(new BigInteger(1, Arrays.copyOfRange(e, 1, 1 + n)), new BigInteger(1, Arrays.copyOfRange(e, 1 + n, e.length)));
				peer = KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(w, params));
				agreement = KeyAgreement.getInstance("ECDH");
			}
			agreement.init(priv.privateKey);
			agreement.doPhase(peer, true);
			return agreement.generateSecret();
		}
		catch (EcException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new EcException(e);
		}
	}

	private static int fieldBytes(ECParameterSpec params)
	{
		// Rounds the field size in bits up to whole bytes: 256 gives 32, 384 gives 48, 521 gives
		// 66.
		return (params.getCurve().getField().getFieldSize() + 7) / 8;
	}

	private static void putUnsigned(BigInteger value, byte[] out, int off, int len)
	{
		// toByteArray is two's complement, so it may carry an extra leading zero (33 bytes for a
		// 32-byte coordinate with its top bit set) or be shorter than len.
		byte[] b = value.toByteArray();
		// skip drops the extra leading bytes, and the rest is copied right-aligned over the zeroed
		// array; a 31-byte X with len 32 lands one byte after off.
		int skip = Math.max(0, b.length - len);
		System.arraycopy(b, skip, out, off + len - (b.length - skip), b.length - skip);
	}
}
