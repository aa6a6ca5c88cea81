package cn.wind.smjce.crypto.param;

import org.bouncycastle.crypto.params.KeyParameter;

/** Stand-in for the outside cipher key parameter, on BouncyCastle's KeyParameter. */
public class CipherKey extends KeyParameter {

    public CipherKey(byte[] key) {
        super(key);
    }
}
