/*
 * getMD5 hashes the UTF-8 bytes of a string and writes each byte as two lowercase hex digits.
 * Stringmd5 hashes the current time in milliseconds joined with a random double.
 */
package com.belvotia.util;

import java.security.MessageDigest;

public class MD5 {

    /**
     * 32位小写MD5
     */
    public static String getMD5(String str) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking gives 0..255, so every byte prints as exactly two digits, e.g. 10 as
                // "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including a null argument, is rethrown as an unchecked exception.
            throw new RuntimeException(e);
        }
    }

    /**
     * 支付查询用的key
     */
    public static String Stringmd5() {
        return getMD5(System.currentTimeMillis() + "" + Math.random());
    }
}
