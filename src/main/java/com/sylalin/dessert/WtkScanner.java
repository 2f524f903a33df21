/*
 * Drives the built-in 2D barcode scanner on one device model and turns each non-empty scan result
 * into global event 22 followed by an alert sound. bindService reads a camera info file to choose
 * between a soft-decoder module and a Barcode2D module, and opens the chosen one on a background
 * thread. It also registers a broadcast receiver for results delivered through BarcodeUtility.
 * startScan triggers a read on whichever module exists, and unbindService releases them all.
 */
package com.sylalin.dessert;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.barcode.BarcodeUtility;
import com.rscja.deviceapi.Barcode2D;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.sylalin.dessert.common.GlobalEvent;
import com.sylalin.http.GCD;
import com.sylalin.util.Log;
import com.sylalin.util.SoundPoolPlayer;
import com.zebra.adc.decoder.Barcode2DWithSoft;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class WtkScanner {
    /**
     * True only when both brand and model match, ignoring case; otherwise the other methods return
     * at once, so no module or receiver is created.
     */
    public static boolean isEnable() {
        return Build.BRAND.equalsIgnoreCase("wtk") && Build.MODEL.equalsIgnoreCase("D5500");
    }

    public Barcode2D mBarcode2D = null;
    public Barcode2DWithSoft mBarcode2DWithSoft = null;
    public BarcodeUtility mBarcodeUtility = null;
    private SoundPoolPlayer mMusicPlayer;    // 提示音


    public void bindService(Context context) {
        if (!isEnable()) return;
        mMusicPlayer = new SoundPoolPlayer(context);
        String scannerInfo = readMTKScannerInfo();
        Log.debug("scannerInfo - " + scannerInfo);
        // Example: an empty string from readMTKScannerInfo, when the file is missing or
        // unreadable, fails this check and selects the Barcode2D branch.
        if (scannerInfo.contains("se2100mipiyuv")) {
            if (mBarcode2DWithSoft == null) {
                try {
                    mBarcode2DWithSoft = Barcode2DWithSoft.getInstance();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Opening runs off the calling thread, so the module may not be open yet when
            // bindService returns.
            GCD.dispatch_async_in_thread(() -> {
                try {
                    // Parameters and the callback are set only after open succeeds; on a false
                    // return the module has no callback, so its scans post nothing.
                    if (mBarcode2DWithSoft.open(context)) {
                        // 配置解码参数
                        mBarcode2DWithSoft.setParameter(6, 1);
                        mBarcode2DWithSoft.setParameter(22, 0);
                        mBarcode2DWithSoft.setParameter(23, 0x37);
                        mBarcode2DWithSoft.setParameter(34, 2);
                        mBarcode2DWithSoft.setScanCallback(new Barcode2DWithSoft.ScanCallback() {
                            @Override
                            public void onScanComplete(int type, int length, byte[] bytes) {
                                // Results shorter than two bytes are dropped; for example, length
                                // 1 is ignored, while length 13 is decoded as UTF-8 from the first
                                // 13 bytes.
                                if (length > 1) {
                                    String result = new String(bytes, 0, length, StandardCharsets.UTF_8);
                                    if (!TextUtils.isEmpty(result)) {
                                        GlobalEvent.post(22, result);
                                        mMusicPlayer.playAlert();
                                    }
                                }
                            }
                        });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });
        } else {

            if (mBarcode2D == null) {
                try {
                    mBarcode2D = Barcode2D.getInstance();
                } catch (ConfigurationException e) {
                    e.printStackTrace();
                }
            }
            // This branch only opens the module and sets no callback; its results come from the
            // synchronous scan call in startScan.
            GCD.dispatch_async_in_thread(() -> {
                try {
                    mBarcode2D.open(context);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });
        }

        // This receiver and BarcodeUtility are set up on both branches, so results can also arrive
        // by broadcast.
        try {
            if (mBarcodeUtility == null) mBarcodeUtility = BarcodeUtility.getInstance();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.obmeren.broadcast");
            context.registerReceiver(scanResultReceiver, filter);
            mBarcodeUtility.open(context, BarcodeUtility.ModuleType.BARCODE_2D);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stops and closes each module that exists and nulls its field, so a later bindService creates
     * fresh instances; separate try blocks keep a failure in one module from skipping the
     * BarcodeUtility cleanup.
     */
    public void unbindService(Context context) {
        if (!isEnable()) return;
        try {
            if (mBarcode2D != null) {
                mBarcode2D.stopScan();
                mBarcode2D.close();
                mBarcode2D = null;
            }

            if (mBarcode2DWithSoft != null) {
                mBarcode2DWithSoft.stopScan();
                mBarcode2DWithSoft.close();
                mBarcode2DWithSoft = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            if (mBarcodeUtility != null) {
                mBarcodeUtility.stopScan(context, BarcodeUtility.ModuleType.BARCODE_2D);
                mBarcodeUtility.close(context, BarcodeUtility.ModuleType.BARCODE_2D);
                if (mBarcodeUtility != null) context.unregisterReceiver(scanResultReceiver);
                mBarcodeUtility = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles broadcast results; an intent without a non-empty data extra is ignored.
     */
    private final BroadcastReceiver scanResultReceiver = new BroadcastReceiver() {// 接收返回的扫描结果
        @Override
        public void onReceive(Context context, Intent intent) {
            String result = intent.getStringExtra("data");
            if (!TextUtils.isEmpty(result)) {
                GlobalEvent.post(22, result);
                mMusicPlayer.playAlert();
            }
        }
    };

    /**
     * Tries both modules in turn: Barcode2D returns its text directly, while the soft decoder only
     * starts a read whose result reaches the callback set in bindService.
     */
    public void startScan() {
        if (!isEnable()) return;

        if (mBarcode2D != null) {
            try {
                String result = mBarcode2D.scan();
                if (!TextUtils.isEmpty(result)) {
                    GlobalEvent.post(22, result);
                    mMusicPlayer.playAlert();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (mBarcode2DWithSoft != null) {
            try {
                mBarcode2DWithSoft.scan();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns the file's first line, or an empty string when the file is absent, empty or fails to
     * read; bindService searches this text for a marker.
     */
    private String readMTKScannerInfo() {
        String str = "";
        File scannerInfoPath = new File("/proc/wtk_cameraInfo");
        if (scannerInfoPath.exists()) {
            try {
                try (FileInputStream is = new FileInputStream("/proc/wtk_cameraInfo");
                     InputStreamReader inReader = new InputStreamReader(is);
                     BufferedReader buffReader = new BufferedReader(inReader, 4096)) {
                    String line;
                    if ((line = buffReader.readLine()) != null)
                        str = line;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return str;
    }
}
