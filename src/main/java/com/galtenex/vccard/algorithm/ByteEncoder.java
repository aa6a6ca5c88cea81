/*
 * Wraps java.util.Base64 with the standard alphabet and padding; decode throws
 * IllegalArgumentException on invalid input.
 */
package com.galtenex.vccard.algorithm;

import java.util.Base64;

/**
 * Base64 for the session key.
 */
public class ByteEncoder {

    public static byte[] encode(byte[] data) {
        return Base64.getEncoder().encode(data);
    }

    public static byte[] decode(byte[] data) {
        return Base64.getDecoder().decode(data);
    }
}
