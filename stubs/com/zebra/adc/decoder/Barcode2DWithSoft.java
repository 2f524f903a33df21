// Stand-in for Zebra's soft decoder Barcode2DWithSoft (com.zebra.adc.decoder): a scan delivers the code in front of the engine to the callback.
package com.zebra.adc.decoder;

import android.content.Context;

import java.nio.charset.StandardCharsets;

public class Barcode2DWithSoft {
    private static final Barcode2DWithSoft INSTANCE = new Barcode2DWithSoft();
    private ScanCallback mScanCallback;
    private boolean mOpen;
    private boolean mScanning;
    private String mCodeInView;

    public static Barcode2DWithSoft getInstance() {
        return INSTANCE;
    }

    // 放在扫描头前的条码：正在扫描时立即解出，否则等下一次 scan()
    public synchronized void feed(String code) {
        this.mCodeInView = code;
        deliver();
    }

    /**
     * Always returns true without touching hardware; the real open can fail.
     */
    public synchronized boolean open(Context context) {
        this.mOpen = true;
        return true;
    }

    /**
     * Ignores both arguments here; the real call configures the decoder.
     */
    public synchronized void setParameter(int paramNum, int paramVal) {
    }

    public synchronized void setScanCallback(ScanCallback callback) {
        this.mScanCallback = callback;
    }

    public synchronized void scan() {
        this.mScanning = this.mOpen;
        deliver();
    }

    public synchronized void stopScan() {
        this.mScanning = false;
    }

    public synchronized void close() {
        this.mOpen = false;
        this.mScanning = false;
    }

    private void deliver() {
        if (!this.mScanning || this.mCodeInView == null || this.mScanCallback == null) return;
        byte[] data = this.mCodeInView.getBytes(StandardCharsets.UTF_8);
        this.mCodeInView = null;
        this.mScanning = false;
        this.mScanCallback.onScanComplete(0, data.length, data);
    }

    public interface ScanCallback {
        void onScanComplete(int symbology, int length, byte[] data);
    }
}
