/*
 * Thin wrapper over Arrays.copyOfRange; a to past the end pads the copy with zeros.
 */
package com.galtenex.vccard.utils;

import java.util.Arrays;

public class ByteArrays {

    /** Bytes from index from (inclusive) to to (exclusive). */
    public static byte[] copyRange(byte[] data, int from, int to) {
        return Arrays.copyOfRange(data, from, to);
    }
}
