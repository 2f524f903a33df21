/*
 * Generic callback that reports whether an asynchronous task succeeded, together with its result
 * and a message.
 */
package com.sylalin.http;

public interface AsyncCompleteBlock<T> {
    void onComplete(boolean success, T data, String message);
}
