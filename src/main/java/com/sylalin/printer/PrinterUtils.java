/*
 * Picks and opens a printer implementation from the configured type in GCFunc.getPrinter(), then
 * reports it through onComplete(success, printer, message). The Bluetooth, USB, IBox and
 * not-configured branches call back on the caller's thread. The Sunmi, UNISOC and Wi-Fi branches
 * call back later on the main thread after background work, so callers must handle either timing.
 */
package com.sylalin.printer;

import android.content.Context;
import android.os.Build;

import com.sylalin.dessert.common.GCFunc;
import com.sylalin.http.AsyncCompleteBlock;
import com.sylalin.http.GCD;
import com.sylalin.printer.bt.BtPrinter;
import com.sylalin.util.ExtFunc;

public class PrinterUtils {
    /**
     * Synchronized on the class, so only one selection runs at a time. An unknown type completes
     * as success with a null printer and no message.
     */
    public static synchronized void initPrinter(Context mContext, AsyncCompleteBlock<PrintFun> asyncCompleteBlock) {
        try {
            switch (GCFunc.getPrinter()) {
                default:
                    asyncCompleteBlock.onComplete(true, null, null);
                    break;

                case 0:
                    asyncCompleteBlock.onComplete(true, null, "未设置打印机");
                    break;

                case 1://内置
                    if (Build.BRAND.equalsIgnoreCase("SUNMI")) {
                        SunmiPrinter printFun = new SunmiPrinter(mContext);
                        try {
                            printFun.Open();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Open starts an asynchronous service bind, so a worker thread spins up to
                        // 1000 ms waiting for the service field. It then reports success even if
                        // the field is still null.
                        GCD.dispatch_async_in_thread(() -> {
                            long st = System.currentTimeMillis();
                            while (printFun.service == null) {
                                if (System.currentTimeMillis() - st >= 1000) {
                                    break;
                                }
                            }
                            GCD.dispatch_async_in_main_thread(() -> asyncCompleteBlock.onComplete(true, printFun, null));
                        });
                    } else if (Build.BRAND.equalsIgnoreCase("UNISOC")) {
                        QianHePrinter printFun = new QianHePrinter(mContext);
                        try {
                            printFun.Open();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        GCD.dispatch_async_in_thread(() -> {
                            long st = System.currentTimeMillis();
                            while (printFun.printerInterface == null) {
                                if (System.currentTimeMillis() - st >= 1000) {
                                    break;
                                }
                            }
                            GCD.dispatch_async_in_main_thread(() -> asyncCompleteBlock.onComplete(true, printFun, null));
                        });
                    } else if (Build.BRAND.equalsIgnoreCase("alps") || Build.HARDWARE.equalsIgnoreCase("topwise")) {
                        IBoxPrinter printFun = new IBoxPrinter(mContext);
                        printFun.Open();
                        asyncCompleteBlock.onComplete(true, printFun, null);
                    } else {
                        asyncCompleteBlock.onComplete(true, null, "当前设备的打印机可能未适配");
                    }
                    break;

                case 2://蓝牙
                    BtPrinter btPrinter = new BtPrinter(mContext, GCFunc.getBluetoothPrinterName());
                    btPrinter.Open();
                    asyncCompleteBlock.onComplete(true, btPrinter, null);
                    break;

                case 3://wifi
                    // The whole Wi-Fi branch runs off the main thread, since Open connects over
                    // the network. InitPrinter is called once before Open and again after a
                    // successful Open.
                    GCD.dispatch_async_in_thread(() -> {
                        WifiPrinter printFun = new WifiPrinter(mContext);
                        printFun.InitPrinter();
                        printFun.bytesOfLine = GCFunc.getPrinterPaperWidth();
                        try {
                            if (printFun.Open()) {
                                printFun.InitPrinter();
                                GCD.dispatch_async_in_main_thread(() -> asyncCompleteBlock.onComplete(true, printFun, null));
                            } else {
                                GCD.dispatch_async_in_main_thread(() -> asyncCompleteBlock.onComplete(false, null, "无法连接到打印机"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            GCD.dispatch_async_in_main_thread(() -> asyncCompleteBlock.onComplete(false, null, e.getLocalizedMessage()));
                        }
                    });
                    break;

                case 4://usb
                    USBPrinter printFun = new USBPrinter(mContext, GCFunc.getUsbPrinterProductID(), GCFunc.getUsbPrinterVendorID());
                    printFun.Open();
                    printFun.InitPrinter();
                    asyncCompleteBlock.onComplete(true, printFun, null);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            GCD.dispatch_async_in_main_thread(() -> asyncCompleteBlock.onComplete(false, null, "无法连接到打印机：" + ExtFunc.getExceptionTrace(e)));
        }
    }
}
