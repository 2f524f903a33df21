/*
 * Stores two print flags per print section as bits of one integer system parameter: bit value 1 is
 * w and bit value 2 is h. GET reads the parameter, passing "0" as the default. SETW and SETH each
 * read it, change one bit and write the result back.
 */
package com.sylalin.dessert.dao;

import com.sylalin.dessert.database.DbBase;
import com.sylalin.util.ExtFunc;

public class PrintItemFormat {
    public static final String kHeader = "PrintFormatHeader";
    public static final String kTitle = "PrintFormatTitle";
    public static final String kSaleFlow = "PrintFormatSaleFlow";
    public static final String kPayFlow = "PrintFormatPayFlow";
    public static final String kTail = "PrintFormatTail";

    public static class Format {
        public boolean w;
        public boolean h;
    }

    public static Format GET(String key) {
        int v = ExtFunc.parseInt(DbBase.getSysParam(key, "0"));

        Format f = new Format();
        f.w = ((v & 1) == 1);
        f.h = ((v & 2) == 2);

        return f;
    }

    public static void SETW(String key, boolean w) {
        int v = ExtFunc.parseInt(DbBase.getSysParam(key, "0"));
        // For example, a stored 3 with w false gives 3 & 2 = 2. Clearing keeps only the other flag
        // bit and drops any higher bits, while setting keeps them.
        DbBase.setSysParam(key, String.valueOf(w ? v | 1 : v & 2));
    }

    public static void SETH(String key, boolean h) {
        int v = ExtFunc.parseInt(DbBase.getSysParam(key, "0"));
        DbBase.setSysParam(key, String.valueOf(h ? v | 2 : v & 1));
    }
}
