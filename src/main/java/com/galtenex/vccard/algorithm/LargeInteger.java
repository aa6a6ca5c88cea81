/*
 * Subclasses BigInteger only to add two parsing constructors; a malformed string or bad radix
 * throws NumberFormatException.
 */
package com.galtenex.vccard.algorithm;

import java.math.BigInteger;

/**
 * Arbitrary-precision integer read from decimal or another radix; arithmetic is BigInteger's.
 */
public class LargeInteger extends BigInteger {
    private static final long serialVersionUID = 1L;

    public LargeInteger(String value) {
        super(value);
    }

    public LargeInteger(String value, int radix) {
        super(value, radix);
    }
}
