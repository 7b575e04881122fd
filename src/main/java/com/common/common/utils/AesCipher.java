/*
 * Text encryption helpers. Both directions build a fresh AES/CBC/PKCS5Padding Cipher from UTF-8
 * key and IV strings, and the ciphertext travels as Base64. Every failure is caught and turned
 * into null.
 */
package com.common.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding，密文为 Base64 文本
 */
public class AesCipher {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * 解密失败时返回 null
     */
    public static String decrypt(String data, String key, String iv) {
        try {
            // The key's UTF-8 bytes must be 16, 24 or 32 long and the IV's exactly 16, or init
            // throws and null is returned; Base64.DEFAULT also accepts line breaks in the input.
            byte[] plain = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(data, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public static String encrypt(String data, String key, String iv) {
        try {
            byte[] secret = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the output on one line, e.g. 5 bytes of text pad to one 16-byte block,
            // which encodes to 24 characters.
            return Base64.encodeToString(secret, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        // A new Cipher on each call, since a Cipher object holds state between calls and is not
        // meant to be shared across threads.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }
}
