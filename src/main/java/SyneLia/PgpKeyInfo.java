/*
 * Holds copies of a public key packet and a revocation key ring, together with an integer state.
 * The state is set to 1 on construction and copy, 2 when a valid revocation signature from this
 * key is found, 4 when the key has expired, and 0 when a signature's issuer does not match.
 * Readers format the fingerprint and 8-byte key ID as hex, and write the key ID and creation time
 * into buffers. User ids are looked up in the revocation ring. clone rebuilds the object through
 * copyFrom and then restores the state.
 */
package SyneLia;

class PgpKeyInfo extends BaseRecord implements Cloneable {
	
    private revocationKey pkRevocationKeyRing = new revocationKey();
    private keyPacket pkPublicKeyPacket = new keyPacket();
    private int mState;
    
	/**
	 * Reused by getFingerprint and getKeyIdHex, which clear and refill them on each call.
	 */
	private TextBuffer fpVal = new TextBuffer();
	private TextBuffer keyIdVal = new TextBuffer();

    
    public PgpKeyInfo() {
    	mState = 1;
    	pkPublicKeyPacket.reset();
    	pkRevocationKeyRing.reset();
    }
    
    /**
     * A null revKey leaves the ring as it was reset. pubKey must be non-null. The state is reset
     * to 1, which is why clone sets it again afterwards.
     */
    void copyFrom(revocationKey revKey, keyPacket pubKey) {
    	if (revKey != null) {
    	    pkRevocationKeyRing.load(revKey.getData(), revKey.getLength());
    	}

    	pkPublicKeyPacket.load(pubKey.getData(), pubKey.getLength());
    	mState = 1;
    }
    
    public boolean isRevoked() {
    	return (mState == 2);
    }
    
    public keyPacket getKeyPacket() {
    	return pkPublicKeyPacket;
    }
    
    public String getFingerprint() {
    	fpVal.clear();
    	TextBuffer fpData = new TextBuffer();
    	fpData.set(pkPublicKeyPacket.getFingerprintData());
    	ValueFormat.appendHex(fpData.getBytes(), fpData.length(), fpVal);
    	
    	return fpVal.getText();
    }
    
    public void setState(int state) {
    	mState = state;
    }
    
    public void writeKeyId(TextBuffer dest) {
    	// Appends 8 bytes of the packet's key ID.
    	dest.append(pkPublicKeyPacket.getKeyId(), 8);
    }
    
    public String getKeyIdHex() {
    	keyIdVal.clear();
    	ValueFormat.appendHex(pkPublicKeyPacket.getKeyId(), 8, keyIdVal);
    	
    	return keyIdVal.getText();
    }
    
    public int getKeyVersion() {
    	return pkPublicKeyPacket.getVersion();
    }
    
    public void writeCreationTime(TextBuffer dest) {
    	dest.append(pkPublicKeyPacket.getCreationTime());
    }
    
    public void putUserId(String userId, TextBuffer dest) {
    	pkRevocationKeyRing.lookup(userId, dest);
    }
    
    /**
     * The comparison is strict, so a timestamp equal to time gives false.
     */
    public boolean isNewerThan(long time) {
    	if (pkPublicKeyPacket.getTimestamp() > time) {
    		return true;
    	}
    	
    	return false;
    }
    
    public void checkRevocation(revocationKey signature) {
        // States 2 and 4 are final here: once a key is revoked or expired, later signatures are
        // not checked.
        if ((mState == 2) || (mState == 4)) {
           return;
        }

        // Expiry is tested before the signature, so an expired key becomes 4 even if the signature
        // would revoke it.
        if (KeyUtil.isExpired(pkPublicKeyPacket)) {
           mState = 4;
           return;
        }

        TextBuffer sigIssuer = new TextBuffer();
        signature.writeIssuer(sigIssuer);
        
        // The issuer must match the 8-byte key ID. On a match, a valid revocation sets state 2,
        // and an invalid one throws error 119 with the state left unchanged. A signature from
        // another issuer sets 0.
        if (sigIssuer.matches(pkPublicKeyPacket.getKeyId(), 8)) {
           if (pkPublicKeyPacket.verifyRevocation(signature, pkRevocationKeyRing)) {
              mState = 2; // Revoked
           } else {
              throw new CryptoModeException(119, "Revocation signature is not valid!");
           }
        }
        else {
           mState = 0;
        }
        
        return;
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException {
    	// Builds a fresh instance rather than calling super.clone, so the packet data is loaded
    	// into the clone's own objects.
    	PgpKeyInfo clone = new PgpKeyInfo();
    	clone.copyFrom(pkRevocationKeyRing, pkPublicKeyPacket);
    	clone.setState(mState);
    	
    	return clone;
    }
    
}
