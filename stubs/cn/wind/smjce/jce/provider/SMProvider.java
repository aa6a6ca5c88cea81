package cn.wind.smjce.jce.provider;

import java.security.Provider;

/** Stand-in for the outside "SM" JCE provider: MessageDigest SM3, on BouncyCastle. */
public class SMProvider extends Provider {

    public static final String NAME = "SM";

    public SMProvider() {
        super(NAME, "1.0", "SM3 digest on BouncyCastle");
        put("MessageDigest.SM3", "org.bouncycastle.jcajce.provider.digest.SM3$Digest");
    }
}
