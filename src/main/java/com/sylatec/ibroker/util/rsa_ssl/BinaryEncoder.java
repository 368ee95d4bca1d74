/*
 * Declares byte-array-to-byte-array encoding on top of the generic Encoder contract.
 */
package com.sylatec.ibroker.util.rsa_ssl;

public abstract interface BinaryEncoder
        extends Encoder
{
    public abstract byte[] encode(byte[] paramArrayOfByte)
            throws EncoderException;
}
