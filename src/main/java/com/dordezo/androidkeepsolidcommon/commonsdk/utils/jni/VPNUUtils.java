/*
 * Computes an HMAC-SHA1 keyed digest of a string with the standard javax.crypto Mac API and writes
 * it out as hex text.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.utils.jni;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request signing.
 */
public class VPNUUtils {
    private static final String HMAC_SHA1 = "HmacSHA1";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * HMAC-SHA1 of the UTF-8 data with the key, as lowercase hex.
     */
    public static String getHMACSHA1String(String data, String key) {
        try {
            Mac mac = Mac.getInstance(HMAC_SHA1);
            // The key string is turned into its UTF-8 bytes, and so is the data below; a null key
            // or null data throws NullPointerException.
            mac.init(new SecretKeySpec(key.getBytes(UTF_8), HMAC_SHA1));
            byte[] digest = mac.doFinal(data.getBytes(UTF_8));
            StringBuilder result = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte into 0 to 255, so %02x always gives two
                // digits: byte -1 gives "ff", byte 10 gives "0a". A 20-byte SHA-1 digest becomes
                // 40 characters.
                result.append(String.format("%02x", b & 0xff));
            }
            return result.toString();
        } catch (GeneralSecurityException e) {
            // A missing algorithm or a rejected key becomes an unchecked exception, so callers do
            // not have to handle a checked one.
            throw new IllegalStateException(e);
        }
    }
}
