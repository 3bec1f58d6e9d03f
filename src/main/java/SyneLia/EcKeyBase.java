/*
 * Abstract contract for a key-agreement key. Subclasses keep the key size and a curve number in
 * the protected fields and implement setting the scalars, point and curve, and reading the key,
 * secret and encodings.
 */
package SyneLia;

import java.math.BigInteger;

/** A key-agreement key: own key pair, peer's public value, shared secret. */
abstract class EcKeyBase
{
	protected int keyBits;
	protected int nativeCurve;

	public abstract byte[] getKeyBytes();

	public abstract byte[] getSecretBytes();

	public abstract void setPrivateScalar(BigInteger scalar);

	public abstract void setPublicScalar(BigInteger scalar);

	public abstract void reset();

	public abstract void setEncodedPoint(byte[] encodedPoint);

	public abstract void setEcCurve(int nativeCurve) throws EcException;

	public abstract byte[] getEncoded() throws EcException;

	public abstract byte[] getEncodedAgreement() throws EcException;
}
