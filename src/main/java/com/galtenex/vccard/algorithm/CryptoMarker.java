/*
 * Empty marker interface with no members; implementing it only tags a type.
 */
package com.galtenex.vccard.algorithm;

public interface CryptoMarker {}
