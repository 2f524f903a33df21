// Stand-in for the Sunmi printer service (com.sunmi.peripheral.printer): the built-in printer; it keeps what is printed so a test can read it.
package com.sunmi.peripheral.printer;

import android.os.RemoteException;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class SunmiPrinterService {
    private final ByteArrayOutputStream mPrinted = new ByteArrayOutputStream();
    private final Map<Integer, Integer> mStyles = new HashMap<>();
    private int mCutCount;
    private int mDrawerOpenCount;

    public synchronized void printerInit(InnerResultCallback callback) throws RemoteException {
        this.mStyles.clear();
        callback.onRunResult(true);
    }

    public synchronized void sendRAWData(byte[] data, InnerResultCallback callback) throws RemoteException {
        this.mPrinted.write(data, 0, data.length);
        callback.onRunResult(true);
    }

    public synchronized void setPrinterStyle(int key, int value) throws RemoteException {
        this.mStyles.put(key, value);
    }

    public synchronized void cutPaper(InnerResultCallback callback) throws RemoteException {
        this.mCutCount++;
        callback.onRunResult(true);
    }

    public synchronized void openDrawer(InnerResultCallback callback) throws RemoteException {
        this.mDrawerOpenCount++;
        callback.onRunResult(true);
    }

    public synchronized byte[] getPrinted() {
        return this.mPrinted.toByteArray();
    }

    public synchronized Integer getPrinterStyle(int key) {
        return this.mStyles.get(key);
    }

    public synchronized int getCutCount() {
        return this.mCutCount;
    }

    public synchronized int getDrawerOpenCount() {
        return this.mDrawerOpenCount;
    }
}
