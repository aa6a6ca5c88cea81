/*
 * Computes HMAC by driving a BlockEngine. init builds the inner and outer pads from the key and
 * feeds the inner pad, and update streams the message. doFinal closes the inner hash, hashes the
 * outer pad followed by that result, then feeds the inner pad again. init must come first, and one
 * instance holds one running computation at a time.
 */
package com.galtenex.vccard.algorithm;

/**
 * HMAC (RFC 2104) over any digest engine: H((K ^ opad) || H((K ^ ipad) || message)).
 */
public class HmacFunction implements MacFunction {
    /**
     * The standard HMAC inner and outer pad bytes, XORed over every byte of the zero-padded key.
     */
    private static final byte IPAD = (byte) 0x36;
    private static final byte OPAD = (byte) 0x5c;

    private final BlockEngine digest;
    private final byte[] inputPad;
    private final byte[] outputPad;

    public HmacFunction(BlockEngine digest) {
        this.digest = digest;
        this.inputPad = new byte[digest.blockSize()];
        this.outputPad = new byte[digest.blockSize()];
    }

    @Override
    public void init(MacKey macKey) {
        byte[] key = macKey.key;
        digest.reset();
        int keyLength = key.length;
        // Keys longer than a block are hashed first.
        if (keyLength > inputPad.length) {
            digest.feed(key, 0, keyLength);
            key = new byte[digest.getOutputSize()];
            keyLength = digest.update(key, 0);
        }
        // Zeroing first pads a short key to the block size: a 20-byte key with a 64-byte block
        // leaves 44 zero bytes.
        java.util.Arrays.fill(inputPad, (byte) 0);
        System.arraycopy(key, 0, inputPad, 0, keyLength);
        for (int i = 0; i < inputPad.length; i++) {
            outputPad[i] = (byte) (inputPad[i] ^ OPAD);
            inputPad[i] ^= IPAD;
        }
        digest.feed(inputPad, 0, inputPad.length);
    }

    @Override
    public void update(byte[] data, int offset, int length) {
        digest.feed(data, offset, length);
    }

    @Override
    public int getMacSize() {
        return digest.getOutputSize();
    }

    @Override
    public int doFinal(byte[] out, int offset) {
        byte[] inner = new byte[digest.getOutputSize()];
        digest.update(inner, 0);
        digest.feed(outputPad, 0, outputPad.length);
        digest.feed(inner, 0, inner.length);
        int length = digest.update(out, offset);
        // Ready for the next message under the same key.
        digest.feed(inputPad, 0, inputPad.length);
        return length;
    }
}
