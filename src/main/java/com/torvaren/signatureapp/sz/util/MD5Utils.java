/*
 * Hashes a string with MD5 over its platform-default-charset bytes and returns 32 lowercase hex
 * characters. It returns an empty string if the digest cannot be computed.
 */
package com.torvaren.signatureapp.sz.util;

import java.security.MessageDigest;

public class MD5Utils {

    public static String digest(String password) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] result = messageDigest.digest(password.getBytes());
            StringBuilder builder = new StringBuilder();
            for (byte b : result) {
                String hexString = Integer.toHexString(b&0xFF);
                // Pads single-digit values so each byte keeps two characters. For example, 0x0a
                // gives "a" and becomes "0a".
                if (hexString.length() < 2) {
                    builder.append(0);
                }
                builder.append(hexString);
            }
            return builder.toString();
        } catch (Exception e) {

        }
        return "";
    }
}
