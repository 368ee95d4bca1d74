/*
 * Checked, message-only exception declared by the decode methods of Decoder and BinaryDecoder.
 */
package com.sylatec.ibroker.util.rsa_ssl;

public class DecoderException
        extends Exception
{
    private static final long serialVersionUID = -8524444543640582985L;

    public DecoderException(String pMessage)
    {
        super(pMessage);
    }
}
