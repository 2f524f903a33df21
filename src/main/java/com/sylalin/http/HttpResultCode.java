/*
 * Outcome categories used by the HTTP callbacks and by HttpSyncResult.
 */
package com.sylalin.http;

public enum HttpResultCode {
    SUCCESS,
    FAILED,
    NETWORK_EXCEPTION,
    EXCEPTION
}
