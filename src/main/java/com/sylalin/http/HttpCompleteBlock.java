/*
 * Callback for an HTTP request, carrying the result category, the JSON response and an error
 * message.
 */
package com.sylalin.http;

import org.json.JSONObject;

public interface HttpCompleteBlock {
    void onComplete(HttpResultCode resultCode, JSONObject response, String errMessage);
}
