/*
 * Returns 16 hex characters: the first 16 of a random UUID with its dashes removed.
 */
package com.sylalin.util;

import java.util.UUID;

public class GUid {
    // 16位随机串（用作AES的KEY/IV）
    public static String getGUID() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }
}
