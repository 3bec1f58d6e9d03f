/*
 * Holds a local EC private key and a peer public key; getEncoded returns EcOperations.agree of the
 * two. The private key is generated on the public key's curve, so setCurveId, setCurve or
 * setPublicKey must come before deriveKey or setEcCurve, and getKeyBytes needs a private key.
 * toCurveCode and fromCurveCode convert between the internal curve ids and the TLS curve codes.
 */
package SyneLia;

import java.math.BigInteger;

class EcKeyParams extends EcKeyBase {
	private EcKeyData privateKey = null;
	private EcKeyData publicKey = null;

	@Override
	public byte[] getKeyBytes() {
		// A compact key returns its stored raw value as is; any other key is serialized through
		// toBytes(false).
		if (this.privateKey.isCompact()) {
			return this.privateKey.rawValue;
		}
		return this.privateKey.toBytes(false);
	}

	@Override
	public byte[] getSecretBytes() {
		return getKeyBytes();
	}

	@Override
	public void setPrivateScalar(BigInteger scalar) {
	}

	@Override
	public void setPublicScalar(BigInteger scalar) {
	}

	@Override
	public void reset() {
	}

	@Override
	public void setEcCurve(int nativeCurve) throws EcException {
		deriveKey();
	}

	@Override
	public byte[] getEncoded() throws EcException {
		return EcOperations.agree(this.privateKey, this.publicKey);
	}

	@Override
	public byte[] getEncodedAgreement() throws EcException {
		return getEncoded();
	}

	public void deriveKey() throws EcException {

		// Reads the curve from publicKey, which must exist already, and replaces any private key
		// set earlier.
		this.privateKey = EcOperations.generate(this.publicKey.curveId);
	}

	public void setPrivateKey(EcKeyData key) {
		this.privateKey = key;
	}

	@Override
	public void setEncodedPoint(byte[] encodedPoint) {
		if (this.publicKey.isCompact()) {
			this.publicKey.rawValue = encodedPoint;
			// keyBits counts bits of the stored point: a 32-byte point gives 256.
			this.keyBits = (encodedPoint.length * 8);
		} else {
			this.publicKey.setEncoded(encodedPoint);
			this.keyBits = (this.publicKey.encoded == null ? 0 : this.publicKey.encoded.length * 8);
		}
	}

	public void setPublicKey(EcKeyData key) {
		if (this.publicKey == null)
			this.publicKey = new EcKeyData();
		// The public key is created on first use, so setCurveId and setPublicKey work in either
		// order.
		this.publicKey.assign(key, false);
		this.keyBits = this.publicKey.getBitLength();
	}

	public void setCurveId(int curveId) {
		if (this.publicKey == null)
			this.publicKey = new EcKeyData();
		this.publicKey.curveId = curveId;
	}

	public void setCurve(int curve, boolean native_field) {
		setCurveId(fromCurveCode(curve));
		if (native_field) {
			// nativeCurve is kept only when native_field is true; the internal id is set in both
			// cases.
			this.nativeCurve = curve;
		}
	}

	public int getCurveId() {
		return toCurveCode(this.publicKey.curveId);
	}

	/**
	 * Ids 3 and 5 both give 29, and 4 and 6 both give 30, while fromCurveCode maps 29 and 30 back
	 * to 5 and 6, so id 3 comes back as 5. Any other id throws CryptoModeException.
	 */
	public static int toCurveCode(int codecCurveId) {
		switch (codecCurveId) {
		case 0:
			return 23;
		case 1:
			return 24;
		case 2:
			return 25;
		case 3:
		case 5:
			return 29;
		case 4:
		case 6:
			return 30;
		}
		throw new CryptoModeException("Unknown ECC curve algorithm.");
	}

	public static int fromCurveCode(int tlsCurveId) {
		switch (tlsCurveId) {
		case 23:
			return 0;
		case 24:
			return 1;
		case 25:
			return 2;
		case 29:
			return 5;
		case 30:
			return 6;
		}
		throw new CryptoModeException("Unknown TLS ECC curve id.");
	}
}
