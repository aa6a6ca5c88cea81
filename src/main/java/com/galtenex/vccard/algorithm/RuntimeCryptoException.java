/*
 * Unchecked exception base for crypto errors, so callers need not declare it; message optional.
 */
package com.galtenex.vccard.algorithm;

public class RuntimeCryptoException extends RuntimeException
{
    private static final long serialVersionUID = 4852451061659901356L;

    public RuntimeCryptoException()
    {
    }

    public RuntimeCryptoException(String str)
    {
        super(str);
    }
}
