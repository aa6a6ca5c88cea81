/*
 * Turns a secret and T, C and password inputs into a fixed-length decimal code, either by an SM3
 * digest in sm3Digest or by chained SM4 encryptions in sm4Mac. Both serialize numbers big-endian
 * through longToBytes and intToBytes, which rely on FMProtocol.putLong. Both reduce the 32- or
 * 16-byte result with wordFromBytes to one 32-bit sum of big-endian words, then format it with
 * Word.toHexString. Word wraps an int, and wordFromByte, orWords and addWords build and combine
 * these words.
 */
package com.galtenex.vccard.algorithm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

import strings.StringLookup;

public class SmUtil {

    /**
     * Always true, so words keep the byte order they were built in and the swapBytes branches are
     * bypassed.
     */
    public static boolean isRotationEnabled() {
        return true;
    }

    public static class KeyTable {
        public KeyTable(String[][] dataSet) {
        }

    }

    /**
     * Reads the int's bits as unsigned; -1 gives 4294967295.
     */
    public static long toUnsigned(int x) {
        return x & 4294967295L;
    }


    /**
     * Needs at least five words; fewer throws ArrayIndexOutOfBoundsException.
     */
    public static void printWords(Word... params) {
        System.out.println("$>S1 " + params[0].value + " " + params[1].value + " " + params[2].value + " " + params[3].value + " " + params[4].value);
    }

    public static class Word {
        public int value;

        public Word(int value) {
            this.value = value;
        }

        /**
         * Returns a new Word with the byte order reversed, e.g. 0x01020304 becomes 0x04030201.
         */
        public SmUtil.Word reversed() {
            return new SmUtil.Word(swapBytes(this.value));
        }

        /**
         * Despite the name, emits decimal digits of the unsigned value, keeping the last wordLen
         * digits or left-padding with zeros: -1 with wordLen 6 gives 967295, and 42 gives 000042.
         */
        public String toHexString(int wordLen) {
            System.out.println(StringLookup.get(785) + this.value + " = " + SmUtil.toUnsigned(this.value));
            StringBuilder asString = new StringBuilder();
            asString.append(SmUtil.toUnsigned(this.value));

            if (asString.length() > wordLen) {
                asString.delete(0, asString.length() - wordLen);
            } else if (asString.length() < wordLen) {
                while (asString.length() < wordLen) {
                    asString.insert(0, '0');
                }

            }

            return asString.toString();
        }
    }

    /**
     * Places the unsigned byte at bit position shift mod 32; e.g. 0xAB with shift 8 gives 0xAB00,
     * which is 43776.
     */
    public static Word wordFromByte(byte b, int shift) {
        int i = b & 255;
        i <<= (shift % 32);
        System.out.println(" ML EncodingUtil.hexBinEncodeAsString(new byte[] { x })" + " " + shift + " " + i + " Rev=" + swapBytes(i));
        Word w = new Word(i);
        if (!isRotationEnabled()) {
            w = new Word(swapBytes(w.value));
        }

        return w;
    }

    public static int swapBytes(int x) {
        return Integer.reverseBytes(x);
    }

    /**
     * ORs left to right; a single argument is returned as the same object, and no arguments
     * returns null.
     */
    public static Word orWords(Word... words) {
        Word result = null;
        for (Word word : words) {
            if (result == null) {
                result = word;
            } else {
                result = new Word(result.value | word.value);
            }
        }
        return result;
    }

    /**
     * Adds with int arithmetic, so the sum wraps modulo 2^32; no arguments gives 0.
     */
    public static Word addWords(Word... words) {
        Word result = new Word(0);
        for (Word word : words) {
            if (!isRotationEnabled()) {
                int x = swapBytes(result.value);
                int y = swapBytes(word.value);
                int r = swapBytes(x + y);
                result = new Word(r);
            } else {
                int r = result.value + word.value;
                result = new Word(r);
            }
        }
        return result;
    }

    /**
     * Eight big-endian bytes; a null Long throws NullPointerException when unboxed.
     */
    public static byte[] longToBytes(Long g) {
        byte[] t = new byte[8];
        FMProtocol.putLong(t, g, t.length);
        return t;
    }


    /**
     * Lowercase, two digits per byte, e.g. {0x0A,(byte)0xFF} gives 0aff; null or empty input
     * returns null, not an empty string.
     */
    public static String toHex(byte[] data) {
        StringBuilder result = new StringBuilder("");
        if (data != null && data.length > 0) {
            for (int i = 0; i < data.length; i++) {
                int c = data[i] & 255;
                String s = Integer.toHexString(c);
                if (s.length() < 2) {
                    result.append(0);
                }
                result.append(s);
            }
            return result.toString();
        }

        return null;
    }


    /**
     * Concatenates the secret, T as 8 bytes, C as 4 bytes and the password bytes (only when the
     * password is non-null). It hashes them with SM3 from the provider named SM and reduces the
     * 32-byte digest to a len-digit decimal code.
     */
    public static String sm3Digest(String serial, byte[] secret, Long lg_T, Integer lg_C, String pass, int len) {
        System.out.println("\nT:" + toHex(longToBytes(lg_T)) + "\nC:" + toHex(intToBytes(lg_C)) + "\n");

        ByteArrayOutputStream data = new ByteArrayOutputStream();
        try {
            data.write(secret);


            if (lg_T != null) {
                data.write(longToBytes(lg_T));
            }

            if (lg_C != null) {
                data.write(intToBytes(lg_C));
            }
            if (pass != null) {
                data.write(pass.getBytes());
            }
        }
        catch (IOException e1) {
            e1.printStackTrace();

            return null;
        }


        byte[] lgID = data.toByteArray();

        // Short input is zero-padded to 32 bytes; e.g. a 16-byte secret with 8 + 4 bytes of T and
        // C makes 28 bytes and gains four zeros. Longer input is hashed as is.
        if (lgID.length < 32) {
            byte[] in = new byte[32];
            System.arraycopy(lgID, 0, in, 0, lgID.length);

            lgID = in;
        }

        System.out.println("lgID3 [" + lgID.length + "] ");


        byte[] lg = null;
        try
        {
            // Needs an installed provider named SM; a checked failure such as a missing provider
            // is wrapped in RuntimeException, and unchecked ones are rethrown unchanged.
            MessageDigest digest = MessageDigest.getInstance("SM3", "SM");
            lg = digest.digest(lgID);
            System.out.println("lg =====================SM3 [" + lg.length + "] " + toHex(lg));
        } catch (Throwable e) {
            if ((e instanceof RuntimeException)) {
                throw ((RuntimeException)e);
            }
            throw new RuntimeException(e);
        }

        // SM3 yields 32 bytes, so all eight words are summed.
        Word word = wordFromKey(lg);
        System.out.println("lg+++++++++++++++++++sm3 " + toHex(lg) + ", pwd " + word.value + " reverse " + word.reversed().value);
        Word reverse = word;
        if (!isRotationEnabled()) {
            reverse = word.reversed();
        }

        // A sum of 3 with len 6 returns 000003.
        return reverse.toHexString(len);
    }

    /**
     * Builds data from T, C and the password, which must be non-null, and pads both data and
     * secret with zeros to multiples of 16 bytes. It runs as many rounds as the larger block
     * count. Each round encrypts the current 16-byte input under the current 16-byte key through
     * Sm4Cipher.encrypt and mixes the output into the next key and input. The final output's four
     * words are summed into a len-digit code.
     */
    public static String sm4Mac(String serial, byte[] secret, Long lg_T, Integer lg_C, String pass, int len) {
        System.out.println("\nT" + toHex(longToBytes(lg_T)) + "\n");

        ByteArrayOutputStream data = new ByteArrayOutputStream();
        try {
            if (lg_T != null) {
                data.write(longToBytes(lg_T));
            }
            if (lg_C != null) {
                data.write(intToBytes(lg_C));
            }
            data.write(pass.getBytes());
        }
        catch (IOException e) {
            e.printStackTrace();

            return null;
        }

        int lenKey = secret.length;

        // Rounds up to a multiple of 16: 20 becomes 32 and 16 stays 16. An empty secret gives 0,
        // and the 16-byte key copy below then throws.
        int lenKey16 = lenKey % 16 == 0 ? lenKey : lenKey + (16 - lenKey % 16);
        byte[] sm_k = new byte[lenKey16];
        System.arraycopy(secret, 0, sm_k, 0, secret.length);
        // Already-aligned data gains no padding, so 16 bytes stays one block.
        while (data.size() % 16 != 0) {
            data.write(0);
        }
        byte[] sm_y = data.toByteArray();
        byte[] sm_o = null;
        byte[] sm_key = null;
        byte[] sm_i = null;
        // E.g. a 20-byte secret and 16 bytes of data give round 2 and rm 1, so two encryption
        // rounds run.
        int round = lenKey16 / 16;
        int rm = sm_y.length / 16;
        // When one input has fewer blocks than roundMax, its last block is reused in the later
        // rounds.
        int roundMax = round >= rm ? round : rm;
        sm_key = new byte[16];
        sm_i = new byte[16];
        System.arraycopy(sm_k, 0, sm_key, 0, sm_key.length);
        // The first round uses key block 0 and data block 0; empty data makes this copy throw.
        System.arraycopy(sm_y, 0, sm_i, 0, sm_i.length);
        for (int k = 0; k < roundMax; k++) {

            try {
                // Checked failures are wrapped in RuntimeException; unchecked ones propagate
                // unchanged.
                sm_o = Sm4Cipher.encrypt(sm_key, sm_i);
            } catch (Throwable e) {
                if ((e instanceof RuntimeException)) {
                    throw ((RuntimeException)e);
                }
                throw new RuntimeException(e);
            }
            System.out.println("sm4 " + toHex(sm_o));
            // A null SM4 result makes the whole method return null.
            if (sm_o == null) {
                return null;
            }
            // The next round's key and input are the SM4 output added to the next key and input
            // blocks, as 128-bit big-endian numbers with the carry kept (mod 2^128).
            int sum1 = 0;
            // Picks the next key block, clamped to the last one: with round 2, k=0 gives block 1
            // and every later k also gives 1; with round 1 it is always block 0.
            int roundKey = k + 1 >= round - 1 ? round - 1 : k + 1;
            for (int i = 15; i >= 0; i--) {
                int masked = (sm_o[i] & 255) + (sm_k[(16 * roundKey + i)] & 255);
                sum1 += masked;
                System.out.println("*******sum1   j: " + i + " 16 * k + j :" + (16 * roundKey + i) + " ");
                sm_key[i] = (byte) sum1;
                // Carries into the next, more significant byte; the carry out of byte 0 is
                // discarded.
                sum1 = sum1 >> 8;
            }
            // The same clamp over the data blocks, using rm.
            roundKey = k + 1 >= rm - 1 ? rm - 1 : k + 1;
            int sum2 = 0;
            for (int i = 15; i >= 0; i--) {
                int masked = (sm_o[i] & 255) + (sm_y[(16 * roundKey + i)] & 255);
                sum2 += masked;
                System.out.println("*******sum2  " + i + ":" + sum2);
                sm_i[i] = (byte) sum2;
                sum2 = sum2 >> 8;
            }
        }


        // Only the final round's SM4 output feeds the code.
        Word word = wordFromBlock(sm_o);
        System.out.println("truncate  pwd " + word.value + " reverse " + word.reversed().value);
        Word reverse = word;
        if (!isRotationEnabled()) {
            reverse = word.reversed();
        }

        return reverse.toHexString(len);
    }


    /**
     * Requires at least 32 bytes.
     */
    public static Word wordFromKey(byte[] key)
    {
        return wordFromBytes(key, 32);
    }

    /**
     * Requires at least 16 bytes.
     */
    public static Word wordFromBlock(byte[] bytes) {
        return wordFromBytes(bytes, 16);
    }

    /**
     * Reads bytes 0-15, or 0-31 when blockSize exceeds 16, as big-endian 32-bit words and adds
     * them modulo 2^32. E.g. words 00000001 and 00000002 followed by zeros sum to 3. The
     * printWords call rebuilds the first word's pieces only for logging.
     */
    public static Word wordFromBytes(byte[] bytes, int blockSize) {
        Word word = orWords(wordFromByte(bytes[0], 24), wordFromByte(bytes[1], 16), wordFromByte(bytes[2], 8), wordFromByte(bytes[3], 0));
        printWords(word, wordFromByte(bytes[0], 24), wordFromByte(bytes[1], 16), wordFromByte(bytes[2], 8), wordFromByte(bytes[3], 0));
        Word sum = addWords(word, orWords(wordFromByte(bytes[4], 24), wordFromByte(bytes[5], 16), wordFromByte(bytes[6], 8), wordFromByte(bytes[7], 0)), orWords(wordFromByte(bytes[8], 24), wordFromByte(bytes[9], 16), wordFromByte(bytes[10], 8), wordFromByte(bytes[11], 0)), orWords(wordFromByte(bytes[12], 24), wordFromByte(bytes[13], 16), wordFromByte(bytes[14], 8), wordFromByte(bytes[15], 0)));
        if (blockSize > 16) {
            sum = addWords(sum, orWords(wordFromByte(bytes[16], 24), wordFromByte(bytes[17], 16), wordFromByte(bytes[18], 8), wordFromByte(bytes[19], 0)), orWords(wordFromByte(bytes[20], 24), wordFromByte(bytes[21], 16), wordFromByte(bytes[22], 8), wordFromByte(bytes[23], 0)), orWords(wordFromByte(bytes[24], 24), wordFromByte(bytes[25], 16), wordFromByte(bytes[26], 8), wordFromByte(bytes[27], 0)), orWords(wordFromByte(bytes[28], 24), wordFromByte(bytes[29], 16), wordFromByte(bytes[30], 8), wordFromByte(bytes[31], 0)));
        }


        return sum;
    }



    /**
     * Four big-endian bytes; a null Integer throws NullPointerException when unboxed.
     */
    public static byte[] intToBytes(Integer i){

        byte[] temp = new byte[4];
        FMProtocol.putInt(temp,i,temp.length);
        return temp;
    }

    static{
        // Runs once, when the class loads; the first cell of each table's first row comes from
        // StringLookup, and the remaining cells are literals.
        String firstSecret = StringLookup.get(1050);
        String[][] dataSet = new String[][]{
                new String[]{firstSecret, "1313998979", "1234", "5678", "814095"},
                new String[]{"1234567890abcdefabcdef1234567890", "1313998995", "5621", "3698", "959691"},
                new String[]{"1234567890abcdef0987654321abcdef", "1313999014", "5621", "3698", "063014"},
                new String[]{"1234567890abcdefabcdef0987654321", "1313999047", "2053", "6984", "302593"},
                new String[]{"87524138025adcfe2584376195abfedc", "1313999067", "2058", "3024", "657337"},
                new String[]{"87524138025adcfeabfedc2584376195", "1313999098", "2056", "2018", "345821"},
                new String[]{"adcfe87524138025abfedc2584376195", "1313999131", "2358", "1036", "629660"},
                new String[]{"58ade3698fe280cb6925010dd236caef", "1313999155", "2547", "2058", "479821"},
                new String[]{"58ade365201d80cbdd236caef6925010", "1313999174", "6031", "2058", "893826"},
                new String[]{"65201d80cb58ade3dd236caef6925010", "1313999189", "6580", "1047", "607614"}
        };
        new KeyTable(dataSet);
        dataSet = new String[][]{
                new String[]{firstSecret, "1340783053", "1234", "5678", "446720"},
                new String[]{"1234567890abcdefabcdef1234567890", "1340783416", "5621", "3698", "049845"},
                new String[]{"1234567890abcdef0987654321abcdef", "1340783476", "2584", "2105", "717777"},
                new String[]{"87524138025adcfeabfedc2584376195", "1340783509", "2053", "6984", "037000"},
                new String[]{"87524138025adcfe2584376195abfedc", "1340783588", "2058", "3024", "502206"},
                new String[]{"1234567890abcdefabcdef0987654321", "1340783624", "2056", "2018", "692843"},
                new String[]{"adcfe87524138025abfedc2584376195", "1340783652", "2358", "1036", "902690"},
                new String[]{"58ade3698fe280cb6925010dd236caef", "1340783729", "2547", "2058", "499811"},
                new String[]{"58ade365201d80cbdd236caef6925010", "1340783771", "6031", "2058", "565180"},
                new String[]{"65201d80cb58ade3dd236caef6925010", "1340783815", "6580", "1047", "724654"}
        };
        new KeyTable(dataSet);
    }

}
