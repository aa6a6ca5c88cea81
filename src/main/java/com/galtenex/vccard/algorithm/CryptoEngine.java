/*
 * Engine contract: reset state, report block size and algorithm name, take input through feed and
 * write output through update.
 */
package com.galtenex.vccard.algorithm;

public interface CryptoEngine
{
    void reset();

    int blockSize();

    String getAlgorithm();

    void feed(byte[] data, int offset, int length);

    int update(byte[] data, int offset);
}
