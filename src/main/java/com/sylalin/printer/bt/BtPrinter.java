/*
 * Implements Open by connecting the inherited BluetoothCommunication to the printer name given at
 * construction, and returns connect's result unchanged.
 */
package com.sylalin.printer.bt;

import android.content.Context;

import com.sylalin.printer.BluetoothPrinter;

/**
 * 按名称连接已配对的蓝牙打印机（系统参数 bluetoothPrinterName）
 */
public class BtPrinter extends BluetoothPrinter {
    private final String mPrinterName;

    public BtPrinter(Context context, String printerName) {
        super(context);
        this.mPrinterName = printerName;
    }

    @Override
    public boolean Open() throws Exception {
        return this.mCommunication.connect(this.mPrinterName);
    }
}
