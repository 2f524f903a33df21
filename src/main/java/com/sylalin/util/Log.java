/*
 * Logs debug text under one tag; a null message becomes the text null.
 */
package com.sylalin.util;

public class Log {
    private static final String TAG = "dessert";

    public static void debug(String message) {
        android.util.Log.d(TAG, String.valueOf(message));
    }
}
