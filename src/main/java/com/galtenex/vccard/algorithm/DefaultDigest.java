/*
 * Adapts a java.security.MessageDigest to the BlockEngine calls that HmacFunction makes. feed
 * passes bytes in, and update finishes the hash into the caller's buffer. MessageDigest.digest
 * resets itself, so after update the engine is ready for a new message.
 */
package com.galtenex.vccard.algorithm;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A JCA message digest as a BlockEngine: feed adds data, update writes the digest and resets.
 * The default is SHA-1, the digest of the HMAC suite.
 */
public class DefaultDigest implements BlockEngine {
    private final MessageDigest digest;
    /**
     * Hash input block size in bytes; MessageDigest does not report this, so the caller supplies
     * it, and HmacFunction sizes its pads from it.
     */
    private final int blockSize;

    public DefaultDigest() {
        this("SHA-1", 64);
    }

    protected DefaultDigest(String algorithm, int blockSize) {
        try {
            this.digest = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeCryptoException(e.getMessage());
        }
        this.blockSize = blockSize;
    }

    @Override
    public void reset() {
        digest.reset();
    }

    @Override
    public int blockSize() {
        return blockSize;
    }

    @Override
    public String getAlgorithm() {
        return digest.getAlgorithm();
    }

    @Override
    public void feed(byte[] data, int offset, int length) {
        digest.update(data, offset, length);
    }

    @Override
    public int update(byte[] out, int offset) {
        byte[] result = digest.digest();
        // digest() has already run and reset by this point, so a short buffer throws after the fed
        // data is gone.
        if (out.length - offset < result.length) {
            throw new DataLengthException("output buffer too short");
        }
        System.arraycopy(result, 0, out, offset, result.length);
        return result.length;
    }

    @Override
    public int getOutputSize() {
        return digest.getDigestLength();
    }
}
