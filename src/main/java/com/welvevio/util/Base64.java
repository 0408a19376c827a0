/*
 * encode returns one line with no breaks (NO_WRAP). decode accepts line breaks (DEFAULT) and turns
 * android's IllegalArgumentException into the checked Base64DecoderException, which callers must
 * catch.
 */
package com.welvevio.util;

/**
 * Base64 for the HTTP signatures and the purchase signature check, handed on to
 * android.util.Base64.
 */
public class Base64 {
    public static String encode(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String s) throws Base64DecoderException {
        try {
            return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new Base64DecoderException(e.getMessage());
        }
    }
}
