/*
 * Plain holder for the result of a synchronous HTTP call: outcome code, JSON response, error text
 * and a byte stream.
 */
package com.sylalin.http;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

public class HttpSyncResult {
    public HttpResultCode resultCode;
    public JSONObject responseData;
    public String errMessage;
    public ByteArrayOutputStream data;
}
