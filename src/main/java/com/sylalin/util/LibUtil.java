/*
 * Holds session values and encryption helpers for requests. All session fields are static and
 * volatile, so every LibUtil instance reads and writes the same values, and the setters store null
 * as an empty string. The Request methods join stored values with tabs and pass them through
 * Encrypt, which uses AES/ECB with a fixed key and Base64 output. UsrEncrypt and RsaAlipayEncrypt
 * give the same result as Encrypt.
 */
package com.sylalin.util;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

// 加密与会话工具：会话信息进程内共享
public class LibUtil {
    private static final byte[] KEY = "SylalinDessertPK".getBytes(StandardCharsets.US_ASCII);
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCFeWrXk0klJZTWsRpswYkELnBTMCHma59Mkg+oHyvwdcc+Q7kyyjgqKJQ4A0ueMkKz1KJqiGB6nc96icAV5cFlOFHuEzKtFS1oMbi2AgIYgfWp/HifZScEO9Sb0nRIOKNPI/tnS4VGrNWHSo/GC4LPUklM4v4hpxDRn2q31TTH3wIDAQAB";

    private static volatile String sShakehands = "";
    private static volatile String sUserKey = "";
    private static volatile String sCheckCode = "";
    private static volatile String sOperatorCode = "";
    private static volatile String sBranchCode = "";
    /**
     * A synchronized map, so setters and readers on different threads share it under one lock;
     * GetUserData turns an absent key into an empty string.
     */
    private static final Map<String, String> sUserData = Collections.synchronizedMap(new HashMap<>());

    public LibUtil(Context context) {
    }

    public String PKV() {
        return "1";
    }

    public String AppName() {
        return "dessert";
    }

    public String Encrypt(String s) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            // ECB has no IV, so equal input always encrypts to equal output.
            return Base64.getEncoder().encodeToString(cipher.doFinal(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            // Failures become an unchecked IllegalStateException rather than a null.
            throw new IllegalStateException(e);
        }
    }

    public String UsrEncrypt(String s) {
        return Encrypt(s);
    }

    public String RsaAlipayEncrypt(String s) {
        return Encrypt(s);
    }

    public String P() {
        return "SylalinPwdKey016";
    }

    public String P1(String password) {
        return password + "@sylalin";
    }

    public String P3() {
        return PUBLIC_KEY;
    }

    public void SetShakehands(String value) {
        sShakehands = ExtFunc.setEmptyIfNull(value);
    }

    public void SetUserKey(String value) {
        sUserKey = ExtFunc.setEmptyIfNull(value);
    }

    public void SetCheckCode(String value) {
        sCheckCode = ExtFunc.setEmptyIfNull(value);
    }

    public void SetOperatorCode(String value) {
        sOperatorCode = ExtFunc.setEmptyIfNull(value);
    }

    public void SetBranchCode(String value) {
        sBranchCode = ExtFunc.setEmptyIfNull(value);
    }

    public void SetUserData(String key, String value) {
        sUserData.put(key, value);
    }

    public String GetUserData(String key) {
        return ExtFunc.setEmptyIfNull(sUserData.get(key));
    }

    public String RequestShakehands() {
        return Encrypt(sShakehands);
    }

    public String RequestTenantCode() {
        // For shakehands S, branch B01 and operator 007, the plain text is S, tab, B01, tab, 007
        // before encryption.
        return Encrypt(sShakehands + "\t" + sBranchCode + "\t" + sOperatorCode);
    }

    public String RequestSessionKey() {
        return Encrypt(sShakehands + "\t" + sCheckCode);
    }
}
