/*
 * Declares a generic decode from any object, reporting failure through DecoderException.
 */
package com.sylatec.ibroker.util.rsa_ssl;

public abstract interface Decoder
{
    public abstract Object decode(Object paramObject)
            throws DecoderException;
}
