/*
 * Every callback a subclass leaves alone has an empty body, so found cards and errors it does not
 * handle are dropped without notice.
 */
package com.sylalin.rfcard.wrapper;

import android.os.Bundle;
import android.os.RemoteException;

import com.sunmi.pay.hardware.aidlv2.readcard.CheckCardCallbackV2;

/**
 * 寻卡回调的空实现，使用者只重写需要的方法
 */
public class CheckCardCallbackV2Wrapper extends CheckCardCallbackV2.Stub {

    @Override
    public void findMagCard(Bundle info) throws RemoteException {
    }

    @Override
    public void findRFCard(String uuid) throws RemoteException {
    }

    @Override
    public void onError(int code, String message) throws RemoteException {
    }
}
