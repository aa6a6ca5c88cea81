/*
 * Copies a range of a byte array into a new array, and returns null instead of throwing when len
 * is below 1, buff is null, or the range starts at or runs past the end.
 */
package com.galtenex.vccard.utils;

public class ByteArrayUtils {

    public static byte[] subBytes(byte[] buff, int start, int len) {
        // 判斷是否合理數值
        if (len < 1) {
            return null;
        }
        if (buff == null) {
            return null;
        }

        if ((buff.length < start) || (buff.length == start)) {
            return null;
        }

        if ((buff.length < start + len)) {
            return null;
        }

        byte[] b = new byte[len];

        for (int i = 0; i < len; i++) {
            b[i] = buff[start + i];
        }

        return b;
    }
}
