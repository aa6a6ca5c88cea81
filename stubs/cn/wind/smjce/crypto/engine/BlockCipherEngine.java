package cn.wind.smjce.crypto.engine;

import org.bouncycastle.crypto.engines.SM4Engine;

/** Stand-in for the outside SM4 block cipher engine, handing on to BouncyCastle's. */
public class BlockCipherEngine extends SM4Engine {
}
