// Stand-in for the scanner keyboard-emulator utility (com.barcode.BarcodeUtility): results go out as the "com.obmeren.broadcast" broadcast.
package com.barcode;

import android.content.Context;
import android.content.Intent;

public class BarcodeUtility {
    private static final BarcodeUtility INSTANCE = new BarcodeUtility();
    private Context mContext;

    public static BarcodeUtility getInstance() {
        return INSTANCE;
    }

    // 扫描头读到一个条码：打开时以广播送出
    public synchronized void feed(String code) {
        if (this.mContext != null) {
            this.mContext.sendBroadcast(new Intent("com.obmeren.broadcast").putExtra("data", code));
        }
    }

    public synchronized void open(Context context, ModuleType type) {
        this.mContext = context;
    }

    public synchronized void stopScan(Context context, ModuleType type) {
    }

    public synchronized void close(Context context, ModuleType type) {
        this.mContext = null;
    }

    public enum ModuleType {
        BARCODE_2D
    }
}
