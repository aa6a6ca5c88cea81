/*
 * Unchecked RuntimeCryptoException subtype for data-length errors, built with or without a
 * message.
 */
package com.galtenex.vccard.algorithm;

public class DataLengthException extends RuntimeCryptoException
{
    private static final long serialVersionUID = -2377481298043657612L;

    public DataLengthException()
    {
    }

    public DataLengthException(String str)
    {
        super(str);
    }
}
