/*
 * Encrypts exactly one block with Bouncy Castle's SM4 engine, with no mode or padding; the key
 * must be 16 bytes and block must hold 16 bytes from index 0.
 */
package com.galtenex.vccard.algorithm;

import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * One SM4 block: a 16-byte key and a 16-byte block.
 */
public class Sm4Cipher {

    public static byte[] encrypt(byte[] key, byte[] block) {
        SM4Engine engine = new SM4Engine();
        engine.init(true, new KeyParameter(key));
        byte[] out = new byte[engine.getBlockSize()];
        engine.processBlock(block, 0, out, 0);
        return out;
    }
}
