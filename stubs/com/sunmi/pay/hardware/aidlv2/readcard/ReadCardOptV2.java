// Stand-in for the Sunmi pay kernel's ReadCardOptV2 (com.sunmi.pay.hardware.aidlv2.readcard): the card reader; a test swipes a magnetic card or lays an M1 card on it.
package com.sunmi.pay.hardware.aidlv2.readcard;

import android.os.Bundle;
import android.os.RemoteException;

import com.sunmi.pay.hardware.aidl.AidlConstants;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class ReadCardOptV2 {
    private final Timer mTimer = new Timer("ReadCardOptV2", true);
    private CheckCardCallbackV2 mCallback;
    private int mCardTypes;
    private TimerTask mTimeout;
    private Bundle mSwipedMagCard;
    private String mM1Uuid;
    private byte[] mM1Key;
    private int mM1Block;
    private byte[] mM1Data;
    private int mAuthedSector = -1;

    // 刷磁条卡：TRACK1/TRACK2/TRACK3，由下一次寻卡取走
    public synchronized void swipeMagCard(Bundle tracks) {
        this.mSwipedMagCard = tracks;
        deliver();
    }

    // 放上 M1 卡：卡号、A 密钥、一个数据块（16 字节）；留在读卡器上直到 removeCard
    public synchronized void putM1Card(String uuid, byte[] keyA, int block, byte[] data) {
        this.mM1Uuid = uuid;
        this.mM1Key = keyA;
        this.mM1Block = block;
        this.mM1Data = data;
        deliver();
    }

    public synchronized void removeCard() {
        this.mM1Uuid = null;
        this.mAuthedSector = -1;
    }

    public synchronized void checkCard(int cardType, CheckCardCallbackV2 callback, int timeout) throws RemoteException {
        cancelCheckCard();
        this.mCallback = callback;
        this.mCardTypes = cardType;
        this.mTimeout = new TimerTask() {
            @Override
            public void run() {
                synchronized (ReadCardOptV2.this) {
                    if (mCallback != callback) return;
                    mCallback = null;
                }
                try {
                    callback.onError(-1, "check card timeout");
                } catch (RemoteException ignored) {
                }
            }
        };
        this.mTimer.schedule(this.mTimeout, timeout * 1000L);
        deliver();
    }

    public synchronized void cancelCheckCard() throws RemoteException {
        if (this.mTimeout != null) {
            this.mTimeout.cancel();
        }
        this.mCallback = null;
    }

    public synchronized void cardOff(int cardType) throws RemoteException {
        this.mAuthedSector = -1;
    }

    public synchronized int mifareAuth(int keyType, int block, byte[] key) throws RemoteException {
        if (this.mM1Uuid == null) return -1;
        if (!Arrays.equals(key, this.mM1Key)) return -2;
        this.mAuthedSector = block / 4;
        return 0;
    }

    public synchronized int mifareReadBlock(int block, byte[] blockData) throws RemoteException {
        if (this.mM1Uuid == null || this.mAuthedSector != block / 4) return -1;
        Arrays.fill(blockData, 0, 16, (byte) 0);
        if (block == this.mM1Block && this.mM1Data != null) {
            System.arraycopy(this.mM1Data, 0, blockData, 0, Math.min(16, this.mM1Data.length));
        }
        return 16;
    }

    private void deliver() {
        CheckCardCallbackV2 callback = this.mCallback;
        if (callback == null) return;
        try {
            if ((this.mCardTypes & AidlConstants.CardType.MAGNETIC.getValue()) != 0 && this.mSwipedMagCard != null) {
                Bundle info = this.mSwipedMagCard;
                this.mSwipedMagCard = null;
                cancelCheckCard();
                callback.findMagCard(info);
            } else if ((this.mCardTypes & AidlConstants.CardType.MIFARE.getValue()) != 0 && this.mM1Uuid != null) {
                cancelCheckCard();
                callback.findRFCard(this.mM1Uuid);
            }
        } catch (RemoteException ignored) {
        }
    }
}
