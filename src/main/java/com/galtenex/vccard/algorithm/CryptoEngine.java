package com.galtenex.vccard.algorithm;

public abstract interface CryptoEngine
{
    public abstract void reset();

    public abstract int blockSize();

    public abstract String getAlgorithm();

    public abstract void feed(byte[] data, int offset, int length);

    public abstract int update(byte[] data, int offset);
}
