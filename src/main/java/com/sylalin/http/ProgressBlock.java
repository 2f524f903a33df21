/*
 * Callback with a single method, didReceived, which is passed an int byte count.
 */
package com.sylalin.http;

public interface ProgressBlock {
    void didReceived(int bytes);
}
