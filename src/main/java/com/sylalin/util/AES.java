/*
 * Provides two AES/CBC schemes with Base64 text, both built on cipher, which creates a new Cipher
 * on each call. The password pair derives a 32-byte key with SHA-256, uses a zero IV and throws on
 * failure. The key/IV pair takes raw strings as UTF-8 bytes and returns null on failure.
 */
package com.sylalin.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES {

    // 口令加密：KEY = SHA-256(口令)，IV全0，AES/CBC/PKCS5Padding，Base64
    public static String encrypt(String password, String message) throws GeneralSecurityException {
        // With a fixed IV, the same password and message always give the same output; a 5-byte
        // message pads to 16 bytes and encodes to 24 Base64 characters.
        byte[] data = cipher(Cipher.ENCRYPT_MODE, passwordKey(password), new byte[16], message.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(data);
    }

    public static String decrypt(String password, String base64Text) throws GeneralSecurityException {
        byte[] data = cipher(Cipher.DECRYPT_MODE, passwordKey(password), new byte[16], Base64.getDecoder().decode(base64Text));
        return new String(data, StandardCharsets.UTF_8);
    }

    // 报文加密：KEY、IV为16位字符串，AES/CBC/PKCS5Padding，Base64
    public static String encrypt(String content, String key, String iv) {
        try {
            // The key must be 16, 24 or 32 UTF-8 bytes and the IV 16, or init throws and null is
            // returned; non-ASCII characters add bytes.
            byte[] data = cipher(Cipher.ENCRYPT_MODE, key.getBytes(StandardCharsets.UTF_8), iv.getBytes(StandardCharsets.UTF_8),
                    content.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decrypt(String content, String key, String iv) {
        try {
            // A wrong key or IV usually shows up as a padding failure and returns null, as does
            // text that is not Base64.
            byte[] data = cipher(Cipher.DECRYPT_MODE, key.getBytes(StandardCharsets.UTF_8), iv.getBytes(StandardCharsets.UTF_8),
                    Base64.getDecoder().decode(content));
            return new String(data, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static byte[] passwordKey(String password) throws GeneralSecurityException {
        return MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] cipher(int mode, byte[] key, byte[] iv, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }
}
