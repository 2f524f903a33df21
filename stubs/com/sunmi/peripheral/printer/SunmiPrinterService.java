// Stand-in for the Sunmi printer service (com.sunmi.peripheral.printer): the built-in printer; it keeps what is printed so a test can read it.
package com.sunmi.peripheral.printer;

import android.os.RemoteException;

import java.io.ByteArrayOutputStream;

public class SunmiPrinterService {
    private final ByteArrayOutputStream mPrinted = new ByteArrayOutputStream();

    public synchronized void printerInit(InnerResultCallback callback) throws RemoteException {
        callback.onRunResult(true);
    }

    public synchronized void sendRAWData(byte[] data, InnerResultCallback callback) throws RemoteException {
        this.mPrinted.write(data, 0, data.length);
        callback.onRunResult(true);
    }

    public synchronized void setPrinterStyle(int key, int value) throws RemoteException {
    }

    public synchronized void cutPaper(InnerResultCallback callback) throws RemoteException {
        callback.onRunResult(true);
    }

    public synchronized void openDrawer(InnerResultCallback callback) throws RemoteException {
        callback.onRunResult(true);
    }

    public synchronized byte[] getPrinted() {
        return this.mPrinted.toByteArray();
    }
}
