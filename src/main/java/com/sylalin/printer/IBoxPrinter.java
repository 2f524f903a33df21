/*
 * Points SerialPortPrinter at a fixed device path and baud rate; everything else comes from the
 * superclass.
 */
package com.sylalin.printer;

import android.content.Context;

/**
 * 内置打印机（alps / topwise 设备），接在串口上
 */
public class IBoxPrinter extends SerialPortPrinter {
    // 内置打印机串口与波特率（机型资料未随代码保留，取此类设备常用值）
    private static final String DEVICE_NAME = "/dev/ttyS1";
    private static final int BAUD_RATE = 115200;

    public IBoxPrinter(Context context) {
        super(context, DEVICE_NAME, BAUD_RATE);
    }
}
