/*
 * Declares a generic encode from any object, reporting failure through EncoderException.
 */
package com.sylatec.ibroker.util.rsa_ssl;

public abstract interface Encoder
{
    public abstract Object encode(Object paramObject)
            throws EncoderException;
}
