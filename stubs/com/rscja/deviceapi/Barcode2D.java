// Stand-in for the rscja (Chainway) device API's Barcode2D (com.rscja.deviceapi): the 2D scan engine; a test feeds the code in front of it.
package com.rscja.deviceapi;

import android.content.Context;

import com.rscja.deviceapi.exception.ConfigurationException;

public class Barcode2D {
    private static final Barcode2D INSTANCE = new Barcode2D();
    private boolean mOpen;
    private String mCodeInView;

    public static Barcode2D getInstance() throws ConfigurationException {
        return INSTANCE;
    }

    // 放在扫描头前的条码，下一次 scan() 读走
    public synchronized void feed(String code) {
        this.mCodeInView = code;
    }

    public synchronized boolean open(Context context) {
        this.mOpen = true;
        return true;
    }

    public synchronized String scan() {
        if (!this.mOpen) return null;
        String code = this.mCodeInView;
        this.mCodeInView = null;
        return code;
    }

    public synchronized void stopScan() {
    }

    public synchronized void close() {
        this.mOpen = false;
    }
}
