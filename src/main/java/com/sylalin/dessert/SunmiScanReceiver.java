/*
 * Receives scanner broadcasts, logs the "data" string extra and republishes it on the event bus as
 * a GlobalEvent with code 22, so observers get the scanned text on the receiving thread; the
 * payload is null when the extra is absent.
 */
package com.sylalin.dessert;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sylalin.dessert.common.GlobalEvent;
import com.sylalin.util.Log;

public class SunmiScanReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String str = intent.getStringExtra("data");
        Log.debug("sunmi scan result: " + str);
        GlobalEvent.post(22, str);
    }
}
