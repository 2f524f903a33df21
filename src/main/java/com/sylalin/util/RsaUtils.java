/*
 * Encrypts text with an RSA public key given as Base64 X.509, in PKCS#1 v1.5 chunks whose
 * ciphertexts are joined and Base64-encoded; any failure returns an empty string.
 */
package com.sylalin.util;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

public class RsaUtils {
    /**
     * 128 minus 11 padding bytes: the most a 1024-bit key takes per block.
     */
    private static final int MAX_ENCRYPT_BLOCK = 117;

    // 公钥（X.509 Base64）分段加密，返回Base64
    public static String encryptedDataOnJava(String data, String publicKey) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // 300 bytes go in as 117, 117 and 66, giving three key-sized blocks; empty text yields
            // an empty result.
            for (int offset = 0; offset < bytes.length; offset += MAX_ENCRYPT_BLOCK) {
                out.write(cipher.doFinal(bytes, offset, Math.min(MAX_ENCRYPT_BLOCK, bytes.length - offset)));
            }
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
