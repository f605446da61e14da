/*
 * Decrypts Base64 text sealed with AES under a key derived from a key word; each call builds its
 * key and cipher anew, so calls share no state.
 */
package com.mirelor.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The old version's field encryption: AES (ECB, PKCS5 padding) under the MD5 of a key word, in Base64. */
public class CryptoUtils {

    public static String decrypt(String key, String data) throws Exception {
        // The MD5 digest is always 16 bytes, so the key is AES-128 whatever the length of the key
        // word.
        byte[] secret = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secret, "AES"));
        return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
