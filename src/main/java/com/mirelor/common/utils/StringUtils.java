/*
 * Null-tolerant string checks plus an MD5 hex digest. The mobile pattern is compiled once and
 * shared, and GetMD5Code only forwards to MD5.
 */
package com.mirelor.common.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/**
 * String checks and digests.
 */
public class StringUtils {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * @return the MD5 digest of s in lower-case hex
     */
    public static String MD5(String s) {
        try {
            // b & 0xff lifts the signed byte to 0..255 so that %02x gives two digits: byte -1
            // becomes "ff" and 10 becomes "0a". The 16 bytes give 32 characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String GetMD5Code(String s) {
        return MD5(s);
    }

    /**
     * @return true for an 11-digit mobile number of mainland China
     */
    public static boolean isMobileNumber(String number) {
        // The pattern needs exactly 11 digits, starting with 1, then a digit from 3 to 9. Spaces,
        // dashes or a leading +86 make it fail.
        return number != null && MOBILE.matcher(number).matches();
    }
}
