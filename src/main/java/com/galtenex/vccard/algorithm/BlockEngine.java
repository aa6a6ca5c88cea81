package com.galtenex.vccard.algorithm;

public abstract interface BlockEngine extends CryptoEngine
{
    public abstract int getOutputSize();
}
