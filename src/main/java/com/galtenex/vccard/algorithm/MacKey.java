/*
 * Holds MAC key bytes, cloned at construction so the caller's array can change afterwards.
 */
package com.galtenex.vccard.algorithm;

public class MacKey {
    public final byte[] key;

    public MacKey(byte[] key) {
        this.key = key.clone();
    }
}
