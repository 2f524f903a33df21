/*
 * The same completion callback, but Parcelable so that it can be stored in a Bundle such as
 * fragment arguments.
 */
package com.sylalin.http;

import android.os.Parcelable;

public interface AsyncCompleteBlockWithParcelable<T> extends Parcelable {
    void onComplete(boolean success, T data, String message);
}
