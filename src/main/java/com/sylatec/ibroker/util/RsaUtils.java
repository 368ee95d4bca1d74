package com.sylatec.ibroker.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts a value with the server's RSA public key (RSA/ECB/PKCS1Padding) and returns it as
 * Base64 text. The matching private key (PKCS#8) is in stubs/data/rsa_private_key.txt.
 */
public class RsaUtils {

    /** The server's 1024-bit RSA public key, X.509 encoded, in Base64. */
    public static final String PUBLIC_KEY =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCv6fkIip85WjPJDwPbyDv5426BoqYu3CMAu2V4HaIC+Z/7px/Z3UAaJ42nSUih"
            + "HtgZ/xuaCH66axOkayrKC9ysV2dtTlMA8WyzcO4ak+DmrtpWMnUxEluzp6mxhR8LdTENA9W/wUPi8BGDYE4XWSTc9R1mrj+yhOrd"
            + "WB36bNNWywIDAQAB";

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * The value's bytes in the given charset, encrypted with the public key, as Base64 (no line
     * breaks). Returns "" when the value cannot be encrypted (unknown charset, value too long).
     */
    public static String pubKey_add(String value, String charset) {
        try {
            // The key is decoded and parsed again on every call.
            byte[] keyBytes = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // A 1024-bit key with PKCS#1 padding takes at most 117 bytes of input (128 - 11).
            // Longer values make doFinal throw.
            byte[] encrypted = cipher.doFinal(value.getBytes(charset));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            // A null value also ends here, so callers must treat "" as a failure.
            LogUtils.v("RsaUtils: cannot encrypt: " + e);
            return "";
        }
    }
}
