// Stand-in for the Sunmi pay kernel's CheckCardCallbackV2 (com.sunmi.pay.hardware.aidlv2.readcard): told what card the reader found.
package com.sunmi.pay.hardware.aidlv2.readcard;

import android.os.Bundle;
import android.os.RemoteException;

public interface CheckCardCallbackV2 {

    void findMagCard(Bundle info) throws RemoteException;

    void findRFCard(String uuid) throws RemoteException;

    void onError(int code, String message) throws RemoteException;

    abstract class Stub implements CheckCardCallbackV2 {
    }
}
