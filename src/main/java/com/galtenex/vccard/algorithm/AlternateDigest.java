/*
 * Fixes DefaultDigest to SHA-256 with a 64-byte block for use by HmacFunction.
 */
package com.galtenex.vccard.algorithm;

/**
 * SHA-256, the digest of the SHA256 suite.
 */
public class AlternateDigest extends DefaultDigest {

    public AlternateDigest() {
        super("SHA-256", 64);
    }
}
