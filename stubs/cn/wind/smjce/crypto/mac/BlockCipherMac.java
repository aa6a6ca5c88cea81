package cn.wind.smjce.crypto.mac;

import cn.wind.smjce.crypto.engine.BlockCipherEngine;

import org.bouncycastle.crypto.macs.CBCBlockCipherMac;

/** Stand-in for the outside block-cipher MAC: a full-block CBC-MAC on BouncyCastle. */
public class BlockCipherMac extends CBCBlockCipherMac {

    public BlockCipherMac(BlockCipherEngine engine) {
        super(engine, engine.getBlockSize() * 8);
    }
}
