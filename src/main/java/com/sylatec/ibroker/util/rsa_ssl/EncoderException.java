/*
 * Checked, message-only exception declared by the encode methods of Encoder and BinaryEncoder.
 */
package com.sylatec.ibroker.util.rsa_ssl;

public class EncoderException
        extends Exception
{
    private static final long serialVersionUID = 639276068312354225L;

    public EncoderException(String pMessage)
    {
        super(pMessage);
    }
}
