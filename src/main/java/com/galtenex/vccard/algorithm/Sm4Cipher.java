package com.galtenex.vccard.algorithm;

import cn.wind.smjce.crypto.engine.BlockCipherEngine;
import cn.wind.smjce.crypto.param.CipherKey;

/**
 * One SM4 block: a 16-byte key and a 16-byte block.
 */
public class Sm4Cipher {

    public static byte[] encrypt(byte[] key, byte[] block) {
        BlockCipherEngine engine = new BlockCipherEngine();
        engine.init(true, new CipherKey(key));
        byte[] out = new byte[engine.getBlockSize()];
        engine.processBlock(block, 0, out, 0);
        return out;
    }
}
