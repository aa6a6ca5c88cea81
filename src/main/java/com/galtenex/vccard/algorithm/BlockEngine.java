/*
 * Adds an output-size query to the CryptoEngine contract for block-oriented engines.
 */
package com.galtenex.vccard.algorithm;

public interface BlockEngine extends CryptoEngine
{
    int getOutputSize();
}
