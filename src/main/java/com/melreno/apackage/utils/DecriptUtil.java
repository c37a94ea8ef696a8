/*
 * Hashes a string with MD5 and writes each of the 16 digest bytes as two hex digits; a null str
 * throws NullPointerException.
 */
package com.melreno.apackage.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digest helpers. MD5 gives the 32-character lower-case hex text of the digest of the UTF-8 bytes.
 */
public class DecriptUtil {

    public static String MD5(String str) throws NoSuchAlgorithmException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] md5Bytes = md5.digest(str.getBytes(StandardCharsets.UTF_8));
        StringBuilder hexValue = new StringBuilder();
        for (byte b : md5Bytes) {
            // The mask maps negative bytes into 0..255, e.g. -1 becomes 255, which prints as "ff".
            int val = b & 0xff;
            // toHexString drops leading zeros (10 gives "a"), so the pad makes "0a".
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }
}
