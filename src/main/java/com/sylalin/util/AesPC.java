/*
 * Decrypts Base64 text from a PC-side counterpart using a caller-supplied 16-byte IV. Any failure,
 * such as a wrong key, bad padding or malformed Base64, propagates as an exception.
 */
package com.sylalin.util;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// 与PC端兼容的AES解密：KEY取UTF-8字节补0/截断到32字节，AES/CBC/PKCS5Padding，Base64密文
public class AesPC {
    public static String decrypt(String key, byte[] iv, String data) throws Exception {
        // "abc" becomes 3 bytes followed by 29 zero bytes; a key longer than 32 bytes loses its
        // tail.
        byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 32);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
        return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
    }
}
