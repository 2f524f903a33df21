/*
 * Lazily created singleton that runs one card reading session. startReadCard picks a reader
 * backend for the configured device, opens it and starts reading sector 2, block 0. It plays an
 * alert sound before forwarding each result to the caller's delegate. stop closes the reader and
 * drops the singleton, so the next shareInstance call builds a fresh instance.
 */
package com.sylalin.rfcard;

import android.content.Context;
import android.os.Build;

import com.sylalin.dessert.common.GCFunc;
import com.sylalin.util.SoundPoolPlayer;

public class RFCardReadService {

    private static RFCardReadService sInstance;

    public static RFCardReadService shareInstance() {
        if (sInstance == null) {
            synchronized (RFCardReadService.class) {
                if (sInstance == null)
                    sInstance = new RFCardReadService();
            }
        }
        return sInstance;
    }

    private RFCardControl mRfCardControl;
    private SoundPoolPlayer mMusicPlayer;

    private RFCardReadService() {

    }

    public synchronized void startReadCard(Context context, RFCardControl.RFCardDelegate delegate) {
        mMusicPlayer = new SoundPoolPlayer(context);
        // Only reader type 1 on a Sunmi-branded finance device gets a backend; otherwise
        // mRfCardControl keeps its earlier value, null after stop, and nothing is read.
        if (GCFunc.getCardReader() == 1) {
            if (Build.BRAND.equalsIgnoreCase("SUNMI") && GCFunc.isSunmiFinanceDevice()) {
                mRfCardControl = new SunmiCardControl(context);
            }
        }

        if (mRfCardControl != null && mRfCardControl.open()) {
            // With SunmiCardControl the read loop keeps running until close, so this callback can
            // fire many times, once per card presented.
            mRfCardControl.readBlock(2, 0, (bResult, strData, msg) -> {
                if (mMusicPlayer != null)
                    mMusicPlayer.playAlert();
                delegate.onReadCardComplete(bResult, strData, msg);

            });
        }

    }

    public synchronized void stop() {
        try {
            if (mRfCardControl != null) {
                mRfCardControl.close();
                mRfCardControl = null;
            }
            // Clearing the singleton here means the instance whose stop was called is no longer
            // the one shareInstance returns.
            sInstance = null;
            mMusicPlayer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
