/*
 * Logs connectivity on each broadcast it receives; isNetworkAvailable can also be called directly.
 */
package com.sylalin.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.debug("network available: " + isNetworkAvailable(context));
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        // False when the service is missing or no network is active; otherwise the active
        // network's connected state.
        return info != null && info.isConnected();
    }
}
