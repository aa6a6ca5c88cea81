package com.galtenex.vccard.utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import strings.StringLookup;

/**
 * Hex, Unicode-escape and blank-check helpers for strings and byte arrays.
 */
public class StringUtils {
    
    /**
     * 字节数组转16进制字符串
     * 
     * @param b
     *            字节数组
     * @return 16进制字符串
     */
    public static String byte2HexStr(byte[] b) {
        // Each byte is appended after the builder's initial text as two hex digits and a space.
        StringBuilder builder = new StringBuilder(StringLookup.get(1224));
        // A null array throws here at b.length.
        for (int i = 0; i < b.length; i++) {

            // Masking with 0xFF keeps negative bytes in 0 to 255, e.g. (byte) 0xFF gives "ff"
            // rather than "ffffffff".
            String stmp = Integer.toHexString(b[i] & 0xFF);
            if (stmp.length() == 1) {
                // Single digits get a leading zero so every byte takes two characters: 0x0A gives
                // "a", then "0a".
                stmp = textutil.MessageFormatter.concat("0", stmp);
            }

            builder.append(stmp);
            builder.append(" ");
        }

        // Upper-casing happens once at the end, and trim removes the space left after the last
        // byte.
        return builder.toString().toUpperCase().trim();
    }
    
    /**
     * 字节数组转16进制字符串
     *
     * @param bytes 字节数组
     * @return 16进制字符串
     */
    public static String bytesToHexString(byte[] bytes) {

        StringBuilder stringBuilder = new StringBuilder("");
        // Unlike byte2HexStr, an empty array gives null, not an empty string.
        if (bytes == null  || bytes.length <= 0)
            return null;

        String stmp;
        // Output is lower case with no separators, e.g. {0x01, (byte) 0xAB} gives "01ab".
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            stmp = Integer.toHexString(v);
            if (stmp.length() < 2) {
                // Appends the digit 0, padding values below 0x10 to two characters.
                stringBuilder.append(0);
            }

            stringBuilder.append(stmp);
        }

        return stringBuilder.toString();
    }

    /**
     * 十六进制串转化为byte数组
     * 
     * @param hex
     * @return the array of byte
     */
    public static byte[] hexStr2Bytes(String hex) {
        // With an odd length the last character is dropped. A non-hex pair throws
        // NumberFormatException from Integer.decode.
        int m = 0, n = 0;
        int byteLen = hex.length() / 2; // 每两个字符描述一个字节
        byte[] ret = new byte[byteLen];
        for (int i = 0; i < byteLen; i++) {
            m = i * 2 + 1;
            n = m + 1;
            int intVal = Integer.decode(text.LogMessageBuilder.create("0x").append(hex.substring(i * 2, m)).append(hex.substring(m, n)).toString());
            // Pairs above 7F wrap on the cast, e.g. "FF" decodes to 255 and is stored as -1.
            ret[i] = (byte) intVal;
        }
        return ret;
    }

    /**
     * 十六进制转换字符串
     * 
     * @param hexStr
     *            Byte字符串(Byte之间无分隔符 如:[616C6B])
     * @return String 对应的字符串
     */
    public static String hexStr2Str(String hexStr) {
        // Input must use upper-case hex digits, the only ones in this table. An odd trailing
        // character is ignored.
        String str = "0123456789ABCDEF";
        char[] hexs = hexStr.toCharArray();
        byte[] bytes = new byte[hexStr.length() / 2];
        int n;

        for (int i = 0; i < bytes.length; i++) {
            // High nibble times 16 plus low nibble, e.g. "4A" gives 4 * 16 + 10 = 74.
            n = str.indexOf(hexs[2 * i]) * 16;
            n += str.indexOf(hexs[2 * i + 1]);
            bytes[i] = (byte) (n & 0xff);
        }
        // The bytes are decoded with the platform default charset.
        return new String(bytes);
    }

    /**
     * <p>
     * Checks if a CharSequence is empty (""), null or whitespace only.
     * </p>
     *
     * <p>
     * Whitespace is defined by {@link Character#isWhitespace(char)}.
     * </p>
     *
     * <pre>
     * StringUtils.isBlank(null)      = true
     * StringUtils.isBlank("")        = true
     * StringUtils.isBlank(" ")       = true
     * StringUtils.isBlank("bob")     = false
     * StringUtils.isBlank("  bob  ") = false
     * </pre>
     *
     * @param cs
     *            the CharSequence to check, may be null
     * @return {@code true} if the CharSequence is null, empty or whitespace
     */
    public static boolean isBlank(CharSequence cs) {
        int strLen;
        if (cs == null || (strLen = cs.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * <p>
     * Checks if a String is empty (""), null or whitespace only.
     * </p>
     *
     * <pre>
     * StringUtils.isEmpty(null)      = true
     * StringUtils.isEmpty("")        = true
     * StringUtils.isEmpty(" ")       = true
     * StringUtils.isEmpty("bob")     = false
     * StringUtils.isEmpty("  bob  ") = false
     * </pre>
     *
     * @param cs
     *            the String to check, may be null
     * @return {@code true} if the String is null, empty or whitespace
     */
    public static boolean isEmpty(String cs) {
        return StringUtils.isBlank(cs);
    }

    /**
     * <p>
     * Checks if a CharSequence is not empty (""), not null and not whitespace only.
     * </p>
     *
     * <p>
     * Whitespace is defined by {@link Character#isWhitespace(char)}.
     * </p>
     *
     * <pre>
     * StringUtils.isNotEmpty(null)      = false
     * StringUtils.isNotEmpty("")        = false
     * StringUtils.isNotEmpty(" ")       = false
     * StringUtils.isNotEmpty("bob")     = true
     * StringUtils.isNotEmpty("  bob  ") = true
     * </pre>
     *
     * @param cs
     *            the CharSequence to check, may be null
     * @return {@code true} if the CharSequence is not empty and not null and not whitespace
     */
    public static boolean isNotEmpty(String cs) {
        return !StringUtils.isBlank(cs);
    }

    /**
     * <p>
     * Checks if a String is null, empty ("") or whitespace only.
     * </p>
     *
     * <pre>
     * StringUtils.isSpace(null)      = true
     * StringUtils.isSpace("")        = true
     * StringUtils.isSpace(" ")       = true
     * StringUtils.isSpace("bob")     = false
     * StringUtils.isSpace("  bob  ") = false
     * </pre>
     *
     * <p>
     * NOTE: {@link Character#isWhitespace(char)}
     * </p>
     *
     * @param str
     *            the String to check, may be null
     * @return {@code true} if the String is null, empty or whitespace
     */
    private static boolean isSpace(String str) {
        if (str == null) {
            return true;
        }

        // An empty string skips the loop and counts as whitespace only.
        int sz = str.length();
        for (int i = 0; i < sz; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * 字符串转换unicode
     */
    public static String strToUnicode(String string) throws Exception {

        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < string.length(); i++) {
            // 取出每一个字符
            char c = string.charAt(i);

            // 转换为unicode
            String unicode = Integer.toHexString(c);
            if (c > 128) {
                stringBuilder.append("\\u" + unicode);
            }else{
                stringBuilder.append("\\u00" + unicode);
            }
        }

        return stringBuilder.toString();
    }

    public static String str2HexStr(String str) {
        char[] chars = "0123456789ABCDEF".toCharArray();
        StringBuilder sb = new StringBuilder("");
        // This uses the platform default charset, and each byte gives two upper-case digits, e.g.
        // 0xC3 gives "C3".
        byte[] bs = str.getBytes();

        for (int i = 0; i < bs.length; i++) {
            // The mask keeps the high nibble positive, so the shift yields an index from 0 to 15
            // even for negative bytes.
            sb.append(chars[(bs[i] & 0xF0) >> 4]);
            sb.append(chars[bs[i] & 0x0F]);
        }

        return sb.toString().trim();
    }

    public static InputStream string2InputStream(String data, String charset) {
        // Returns null for null data or for a null or whitespace-only charset. An unsupported
        // charset also gives null, after the stack trace is printed.
        if (data == null || isSpace(charset))
            return null;
        InputStream inputStream = null;
        try {
            inputStream = new ByteArrayInputStream(data.getBytes(charset));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return inputStream;
    }

    public static String unicodeToString(String str) {
        int count = str.length() / 6;
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < count; i++) {
            String subStrStart = str.substring(6 * i, 6 * (i + 1));
            String subStrMid = subStrStart.substring(2, 4) + "00"; // uncode高8位

            String subStrEnd = subStrStart.substring(4); // uncode低8位
            // unicode规则转换成字符串
            int dec_mid = Integer.valueOf(subStrMid, 16);
            int dec_end = Integer.valueOf(subStrEnd, 16);

            // The high byte, shifted by the appended "00", is added to the low byte, e.g. 0x4e00 +
            // 0x2d = 0x4e2d.
            char[] chars = Character.toChars(dec_mid + dec_end);

            String subStr = new String(chars);
            sb.append(subStr);
        }
        return sb.toString();
    }

}
