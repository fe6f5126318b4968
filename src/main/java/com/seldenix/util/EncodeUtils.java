package com.seldenix.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncodeUtils {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * URL-safe Base64 without padding or line breaks, so the result can go into a form body or a
     * query string unescaped.
     */
    public static String encode(String text) {
        // Null text throws. Example: "a" gives "YQ", where standard Base64 would give "YQ==".
        return Base64.encodeToString(text.getBytes(UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /**
     * MD5 of the UTF-8 bytes as lowercase hex.
     */
    public static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8));
            char[] out = new char[hash.length * 2];
            for (int i = 0; i < hash.length; i++) {
                // High nibble first. & 0x0f removes the sign bits left by the shift, so 0xAB gives
                // "ab". The result is always 32 characters.
                out[i * 2] = HEX[(hash[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[hash[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform ships MD5
            throw new IllegalStateException(e);
        }
    }
}
