/*
 * Turns a string's UTF-8 bytes into an MD5 digest written as hex text.
 */
package com.wellebex.analytics.umeng.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    /**
     * 字符串的 MD5 摘要，32 位小写十六进制
     */
    public static String hexdigest(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes from sign-extending, and %02x pads to two
                // digits, so -1 gives "ff" and 5 gives "05".
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            return null;
        }
    }
}
