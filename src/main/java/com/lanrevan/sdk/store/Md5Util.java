package com.lanrevan.sdk.store;

import java.security.MessageDigest;

public class Md5Util {
    /**
     * @return the MD5 of the text's UTF-8 bytes, in lower case hex
     */
    public static String hashString(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                // Each byte becomes exactly two lower case hex digits, so the result is always 32
                // characters long.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
