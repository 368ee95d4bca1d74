/*
 * Declares byte-array-to-byte-array decoding on top of the generic Decoder contract.
 */
package com.sylatec.ibroker.util.rsa_ssl;

public abstract interface BinaryDecoder
        extends Decoder
{
    public abstract byte[] decode(byte[] paramArrayOfByte)
            throws DecoderException;
}
