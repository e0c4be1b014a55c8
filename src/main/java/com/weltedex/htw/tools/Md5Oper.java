/*
 * Hashes the string's UTF-8 bytes with MD5 and keeps the middle 16 hex characters.
 */
package com.weltedex.htw.tools;

import java.security.MessageDigest;

/**
 * md5工具类
 *<p/>
 */
public class Md5Oper {

    /**
     * 16位md5（32位md5的第9到24位）
     */
    public static String encrypt16MD5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest(str.getBytes("UTF-8"))) {
                // Masking with 0xff maps each byte to 00–ff, so every byte adds exactly two digits
                // and the offsets stay fixed.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.substring(8, 24);
        } catch (Exception e) {
            // Any exception, e.g. a null str, gives an empty string.
            return "";
        }
    }
}
