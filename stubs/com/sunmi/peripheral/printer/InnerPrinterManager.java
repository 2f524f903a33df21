// Stand-in for the Sunmi printer library's InnerPrinterManager (com.sunmi.peripheral.printer): binds the device's one built-in printer.
package com.sunmi.peripheral.printer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InnerPrinterManager {
    private static final InnerPrinterManager INSTANCE = new InnerPrinterManager();
    private final SunmiPrinterService mService = new SunmiPrinterService();

    public static InnerPrinterManager getInstance() {
        return INSTANCE;
    }

    // 设备内置的打印机，测试从这里读取打印内容
    public SunmiPrinterService getPrinterService() {
        return this.mService;
    }

    public boolean bindService(Context context, InnerPrinterCallback callback) throws InnerPrinterException {
        new Handler(Looper.getMainLooper()).post(() -> callback.onConnected(this.mService));
        return true;
    }

    public void unBindService(Context context, InnerPrinterCallback callback) throws InnerPrinterException {
    }
}
