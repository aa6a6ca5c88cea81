/*
 * Contract that HmacFunction follows: init with a key, update with data, then doFinal.
 */
package com.galtenex.vccard.algorithm;

public interface MacFunction {
    void init(MacKey key);

    void update(byte[] data, int offset, int length);

    int getMacSize();

    int doFinal(byte[] out, int offset);
}
