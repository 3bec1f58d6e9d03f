/*
 * Derives a key from a password and salt by PBKDF2, using a MAC named by the algorithm property as
 * the pseudo-random function. The settings are bean properties; deriveKey builds the MAC and
 * passes them to pbkdf2, which fills the output one MAC-sized block at a time through computeBlock
 * and trims it to the requested length.
 */
package SyneLia;

public class Pbkdf2KeyDeriver {
    private static byte[] EMPTY = new byte[0];
    private String algorithm = "HMACSHA1";
    private byte[] password = new byte[0];
    private byte[] salt = new byte[0];
    private int iterations;
    // length of the derived key in bits
    private int keyLength;

    private byte[] derivedKey;

    public Pbkdf2KeyDeriver() {
        super();
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }


    public byte[] getPassword() {
        return password;
    }

    public void setPassword(byte[] password) {
        this.password = password;
    }

    public byte[] getSalt() {
        return salt;
    }

    public void setSalt(byte[] salt) {
        this.salt = salt;
    }

    public int getIterations() {
        return iterations;
    }

    public void setIterations(int iterations) {
        this.iterations = iterations;
    }

    public int getKeyLength() {
        return keyLength;
    }

    public void setKeyLength(int keyLength) {
        this.keyLength = keyLength;
    }

    public byte[] deriveKey() throws CryptoException {
        MacAlgorithm prf = CryptoUtil.createMac(getAlgorithm());
        return pbkdf2 (prf, getPassword(), getSalt(), getIterations(),
            getKeyLength());
    }

    public byte[] pbkdf2 (MacAlgorithm prf, byte[] passwordBytes, byte[] salt,
                          int iterations, int keyBits)
        throws CryptoException {
        // Key and MAC sizes arrive in bits and become byte counts here; for example 256 key bits
        // with a 160-bit MAC give dkLen 32 and hLen 20.
        int dkLen = keyBits / 8;
        int hLen = CryptoUtil.getMacSize(prf) / 8;
        derivedKey = new byte[dkLen];
        // The block number is written into four bytes, so lengths needing more than 2^32 − 1
        // blocks are rejected.
        if (dkLen > (Math.pow (2.0, 32.0) - 1) * hLen) {
            throw new CryptoModeException (200, "derived key too long");
        }
        // A null password or salt is treated as an empty array.
        if (null == passwordBytes) {
            passwordBytes = EMPTY;
        }
        if (null == salt) {
            salt = EMPTY;
        }
        // Rounds up to whole blocks: dkLen 32 and hLen 20 give 2 blocks and a 40-byte buffer, and
        // the copy below keeps the first 32 bytes.
        int l = blockCount(dkLen, hLen);
        byte[] derivedBytes = new byte[l * hLen];
        int offset = 0;
        for (int i = 0; i < l; i++) {
            computeBlock (prf, passwordBytes, salt, iterations, i,
                derivedBytes, offset);
            offset += hLen;
        }
        ArrayUtil.copy(derivedBytes, 0, derivedKey, 0, dkLen);
        return derivedKey;
    }

    private static void computeBlock(MacAlgorithm prf, byte[] passwordBytes,
        byte[] salt, int iterations, int blockNumber, byte[] u, int offset)
        throws CryptoException {

            // U0: U0 = S ||
            //          INT (i)
            blockNumber += 1;
            // The first MAC input is the salt followed by the one-based block number in big-endian
            // order, so block index 0 is written as 00 00 00 01.
            byte[] u0 = new byte[salt.length + 4];
            ArrayUtil.copy(salt, 0, u0, 0, salt.length);
            u0[salt.length + 0] = (byte) ((blockNumber & 0xff000000) >> 24);
            u0[salt.length + 1] = (byte) ((blockNumber & 0x00ff0000) >> 16);
            u0[salt.length + 2] = (byte) ((blockNumber & 0x0000ff00) >> 8);
            u0[salt.length + 3] = (byte) ((blockNumber & 0x000000ff));

            byte[] ui = new byte[CryptoUtil.getMacSize(prf) / 8];


            // Each round rekeys the MAC with the password, hashes the previous round's output and
            // XORs it into ui, which accumulates the block.
            for (int i = 0; i < iterations; i++) {
                prf.reset();
                CryptoUtil.initKey(prf, passwordBytes);
                prf.update(u0, 0, u0.length);
                u0 = CryptoUtil.doFinal(prf);
                xorInto(ui, u0);
            }

            ArrayUtil.copy(ui, 0, u, offset, ui.length);
    }

    /**
     * Requires with to be at least as long as buf.
     */
    private static void xorInto(byte[] buf, byte[] with) {
        for(int i=0;i<buf.length;i++)
            buf[i] ^= with[i];
    }

    private int blockCount(int dkLen, int hLen) {
        return dkLen / hLen + (dkLen % hLen > 0 ? 1 : 0);
    }
}
