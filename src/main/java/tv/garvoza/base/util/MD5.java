/*
 * Hashes the UTF-8 bytes of the text and writes each of the 16 digest bytes as two lowercase hex
 * digits, keeping leading zeros (0x05 becomes "05").
 */
package tv.garvoza.base.util;

import java.security.MessageDigest;

/**
 * MD5 摘要，结果为 32 位小写十六进制串（UTF-8 编码原文）
 */
public class MD5 {

    public static String MD5Encode(String origin) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // A null input is hashed as the text "null", and any checked failure is rethrown as
            // IllegalStateException.
            byte[] digest = md.digest(String.valueOf(origin).getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder(32);
            for (byte b : digest) {
                builder.append(Character.forDigit((b >> 4) & 0xf, 16));
                builder.append(Character.forDigit(b & 0xf, 16));
            }
            return builder.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
