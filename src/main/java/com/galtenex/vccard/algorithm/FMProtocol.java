/*
 * Decodes response buffers and encodes parameters for a binary protocol whose integers are
 * big-endian. getLong reads them and putLong writes them; readShort, readShortField, readInt and
 * putInt all narrow to those two. FMParam is one id and data pair, and FMRespMsg walks a response
 * buffer with readShort to extract a return value and a list of FMParam records.
 */
package com.galtenex.vccard.algorithm;

import java.io.Serializable;
import java.util.ArrayList;

import strings.StringLookup;

public class FMProtocol {

    /**
     * One parameter as an id plus raw bytes; the byte-array constructor keeps the given array
     * rather than copying it.
     */
    public static class FMParam implements Serializable
    {
        private static final long serialVersionUID = 1;
        public int id;
        public byte[] data;
        public FMParam(int id, byte[] data) { this.id = id; this.data = data; }
    
        public FMParam(int id, String str) {
          // Encodes with the platform default charset, so the bytes can differ between JVMs.
          this(id, str.getBytes());
        }
        /**
         * Stores the value as two big-endian bytes, dropping higher bits: 0x12345 becomes 0x23
         * 0x45.
         */
        public FMParam(int id, int data) {
          this.id = id; this.data = new byte[2];
          putInt(this.data, data, this.data.length);
        }
      }
    
    static public class FMRespMsg implements Serializable
    {
        private static final long serialVersionUID = 1;
        private int fmStatus = 84;
        private FMParam[] params = new FMParam[0];
        private int rv;

        /**
         * Byte 0 is skipped, bytes 1-2 are the return value, then come records of a 2-byte id, a
         * 2-byte length and that many data bytes up to responseLen. E.g. 00 | 00 00 | 00 05 00 02
         * AA BB with responseLen 9 yields rv 0 and one param with id 5 and data AA BB. With
         * responseLen 0 or less nothing is read, rv stays 0 and params stays empty.
         */
        public FMRespMsg(int fmStatus, byte[] responseBuf, int responseLen) throws Exception
        {
            this.fmStatus = fmStatus;
            int invalidParamsCount = 0;
            ArrayList<FMParam> paramsList = new ArrayList<>();
            if (responseLen > 0) {
                int i = 1;
                this.rv = FMProtocol.readShort(responseBuf, i);
                System.out.println(logTag + StringLookup.get(588) + Integer.toHexString(this.rv) + "(" + this.rv + ") pRecvLen: " + responseLen);
                i += 2;
                while (i < responseLen) {
                    int paramId = FMProtocol.readShort(responseBuf, i);
                    if (paramId < 0)
                        break;
                    i += 2;
                    int paramLen = FMProtocol.readShort(responseBuf, i);
                    if (paramLen < 0)
                        break;
                    i += 2;
                    System.out.println(logTag + "    parm id=0x" + Integer.toHexString(paramId) + " len=" + paramLen);
                    // A record whose id and length are both zero counts as invalid; the sixth such
                    // record aborts parsing with an exception.
                    if ((paramId <= 0) && (paramLen <= 0))
                        invalidParamsCount++;
                    if (invalidParamsCount > 5) {
                        throw new Exception("Number of corrupted/invalid params exceeded: " + invalidParamsCount);
                    }
                    byte[] data = new byte[paramLen];
                    // Advances past the data first, so i marks the record's end and the check
                    // below catches a length running past responseLen.
                    i += paramLen;
                    if (i <= responseLen) {
                        System.arraycopy(responseBuf, i - paramLen, data, 0, data.length);
                        paramsList.add(new FMParam(paramId, data));
                    } else {
                        String s = "response buffer truncated: i=" + (i - paramLen) + " + len=" + paramLen + " > responseLen=" + responseLen;
                        System.out.println(logTag + "  " + s);
                        throw new Exception(s);
                    }
                }
                // Records keep the order they had in the buffer.
                this.params = paramsList.toArray(new FMParam[paramsList.size()]);
            }
        }

        public int getFmStatus() { return this.fmStatus; }


        public FMParam[] getParams()
        {
            // Returns the internal array, so callers share and can modify it.
            return this.params;
        }

        public int getReturnValue() {
            return this.rv;
        }

        public FMParam paramAt(int i) {
            // An index outside 0..paramCount()-1 throws ArrayIndexOutOfBoundsException.
            return this.params[i];
        }
    
        public int paramCount() { return this.params.length; }
    }

    /**
     * Reads two bytes at offset as an unsigned big-endian value, 0 to 65535.
     */
    public static int readShort(byte[] b, int offset) {
        return readShortField(b, offset, (short)2);
      }
    
      public static int readShortField(byte[] b, int offset, short size) {
        return readInt(b, offset, size);
      }
      public static int readInt(byte[] data, int offset, int fieldSize) {
        return (int)getLong(data, offset, fieldSize);
      }
      /**
       * Prefix on the console lines printed while parsing.
       */
      public static String logTag = "WelneVia";
    
      /**
       * Reads len bytes from offset big-endian, walking back from the last byte and shifting each
       * by 8 bits per step. E.g. {0x01,0x02}, offset 0, len 2: 0x02, then 0x01<<8, giving 258. If
       * offset+len runs past the array end, the loop stops at once and 0 is returned.
       */
      public static long getLong(byte[] b, int offset, int len)
      {
        int i = len + offset - 1;
        long c = 0L;
        for (int j = i; (j >= offset) && (j < b.length); j--)
          c = c + (long)((b[j] & 0xFF) << (i - j) * 8);
        return c;
      }
    
      public static void putInt(byte[] data, int num, int len) {
        putLong(data, num, len);
      }
    
      /**
       * Writes the low len bytes of c big-endian from index 0, clamping len to b.length so the
       * highest bytes are dropped.
       */
      public static void putLong(byte[] b, long c, int len) {
        int cur = len - 1;
        if (len > b.length)
          cur = b.length - 1;
        for (int i = 0; i <= cur; i++)
          b[(cur - i)] = ((byte)(c >> i * 8));
      }
}
