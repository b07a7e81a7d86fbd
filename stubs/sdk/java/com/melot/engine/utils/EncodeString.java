// Stand-in for the request signing SDK (com.melot.engine.utils, not the real SDK), written from the
// app's calls, for local runs and tests. The signature is computed here in Java.
package com.melot.engine.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncodeString {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /** Lowercase MD5 hex of a + b, taken as UTF-8 bytes. */
    public static String EncodeMD5(String a, String b) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest((a + b).getBytes(StandardCharsets.UTF_8));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                out[i * 2] = HEX[(digest[i] >> 4) & 0xf];
                out[i * 2 + 1] = HEX[digest[i] & 0xf];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("MD5 is not available", e);
        }
    }
}
