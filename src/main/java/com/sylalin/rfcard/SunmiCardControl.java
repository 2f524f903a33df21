/*
 * Card reader backend on the Sunmi payment SDK that repeatedly searches for a magnetic-stripe card
 * or a MIFARE card. readBlock starts a background loop that, while the device is open, resets the
 * reader, starts a card search and waits on mCritical until the callback reports a card or an
 * error. Track data from a magnetic card, or a MIFARE block read after key authentication, goes to
 * the delegate on the main thread, followed by a pause before the next search. close clears
 * mDeviceOpen to end the loop and turns the card reader off.
 */
package com.sylalin.rfcard;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.sylalin.dessert.ApplicationEx;
import com.sylalin.dessert.common.BillNoUtil;
import com.sylalin.dessert.database.DbLog;
import com.sylalin.http.AsyncCompleteBlock;
import com.sylalin.http.GCD;
import com.sylalin.rfcard.wrapper.CheckCardCallbackV2Wrapper;
import com.sylalin.util.Log;
import com.sunmi.pay.hardware.aidl.AidlConstants;
import com.sunmi.pay.hardware.aidlv2.readcard.CheckCardCallbackV2;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class SunmiCardControl extends RFCardControl {

    public SunmiCardControl(Context context) {
        super(context);
    }

    @Override
    public boolean open() {
        // Only sets the flag; the SDK is first used when readBlock starts searching.
        mDeviceOpen = true;

        return true;
    }

    @Override
    public boolean close() {
        // Cleared first so the readBlock loop stops the next time it checks the flag, either after
        // its current wait or at the top of the loop.
        mDeviceOpen = false;

        try {
            ApplicationEx.mReadCardOptV2.cardOff(AidlConstants.CardType.MAGNETIC.getValue() |  //磁条卡旁路
                    AidlConstants.CardType.MIFARE.getValue());    //关闭非接频
            ApplicationEx.mReadCardOptV2.cancelCheckCard();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * The SDK callback writes mMagCardInfo and mCheckCardSuccess, and the polling thread reads
     * them once mCritical has been set back to false.
     */
    Bundle mMagCardInfo = null;
    boolean mCheckCardSuccess = false;
    /**
     * True while a card search is pending; every callback path below sets it false to release the
     * waiting loop.
     */
    AtomicBoolean mCritical = new AtomicBoolean(false);

    @Override
    public boolean auth(int sector, int block) {
        // Authentication is not offered separately and always reports failure; readBlock
        // authenticates inline instead.
        return false;
    }

    private final CheckCardCallbackV2 mCheckCardCallBackV2 = new CheckCardCallbackV2Wrapper() {

        @Override
        public void findMagCard(Bundle info) throws RemoteException {
            mMagCardInfo = info;
            mCheckCardSuccess = true;
            mCritical.set(false);
        }

        @Override
        public void findRFCard(String uuid) throws RemoteException {
            mMagCardInfo = null;
            mCheckCardSuccess = true;
            mCritical.set(false);
        }

        @Override
        public void onError(int code, String message) throws RemoteException {
            try {
                DbLog.writeLog("读卡", BillNoUtil.getCurrentBillNo(), "读卡失败：" + code + " " + message);
            } catch (Exception e) {
                e.printStackTrace();
            }

            mCheckCardSuccess = false;
            try {
                TimeUnit.SECONDS.sleep(2);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mCritical.set(false);
        }
    };


    /**
     * Runs on a background thread; each pass of the loop is one card search and one result. sector
     * and block are combined into an absolute block number. An exception escaping the inner steps
     * reaches the outer catch and ends the loop for good.
     */
    @Override
    public void readBlock(int sector, int block, RFCardDelegate delegate) {
        GCD.dispatch_async_in_thread(() -> {
            try {
                while (mDeviceOpen) {
                    Log.debug("读卡：等待空闲时间");
                    // Set before starting the search so that the callback, which sets it false,
                    // always comes after it.
                    mCritical.set(true);
                    mMagCardInfo = null;
                    Log.debug("读卡：寻卡中");
                    try {
                        // Turns the card reader off and cancels any earlier search before each new
                        // one; errors here are ignored so the new search is still attempted.
                        ApplicationEx.mReadCardOptV2.cardOff(AidlConstants.CardType.MAGNETIC.getValue() |  //磁条卡旁路
                                AidlConstants.CardType.MIFARE.getValue());    //关闭非接频
                        ApplicationEx.mReadCardOptV2.cancelCheckCard();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Searches for magnetic and MIFARE cards at once, with a timeout argument of
                    // 60; the result arrives through mCheckCardCallBackV2.
                    ApplicationEx.mReadCardOptV2.checkCard(AidlConstants.CardType.MAGNETIC.getValue() | AidlConstants.CardType.MIFARE.getValue(), mCheckCardCallBackV2, 60);
                    // Polls every 50 ms until a callback clears the flag; if no callback arrives,
                    // this waits with no limit.
                    while (mCritical.get()) {
                        try {
                            TimeUnit.MILLISECONDS.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    Log.debug("读卡：寻卡已返回结果");

                    // close may have run during the wait, in which case the loop ends without
                    // reporting anything.
                    if (!mDeviceOpen) {
                        return;
                    }

                    if (!mCheckCardSuccess) {
                        try {
                            TimeUnit.SECONDS.sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        continue;
                    }
                    String hexValue = null;
                    if (mMagCardInfo != null) {
                        Log.debug("读卡：寻卡成功.磁卡");
                        // Later non-empty tracks overwrite earlier ones, so TRACK3 wins over
                        // TRACK2 over TRACK1; if all three are empty, null is still reported as a
                        // success.
                        if (!TextUtils.isEmpty(mMagCardInfo.getString("TRACK1"))) {
                            hexValue = mMagCardInfo.getString("TRACK1");
                        }
                        if (!TextUtils.isEmpty(mMagCardInfo.getString("TRACK2"))) {
                            hexValue = mMagCardInfo.getString("TRACK2");
                        }

                        if (!TextUtils.isEmpty(mMagCardInfo.getString("TRACK3"))) {
                            hexValue = mMagCardInfo.getString("TRACK3");
                        }
                        Log.debug("读卡：读取卡数据成功：" + hexValue);
                        String finalHexValue = hexValue;
                        GCD.dispatch_async_in_main_thread(() -> {
                            delegate.onReadCardComplete(true, finalHexValue, null);
                        });
                        try {
                            TimeUnit.SECONDS.sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        continue;
                    }
                    Log.debug("读卡：寻卡成功.M1卡");
                    // Four blocks per sector: sector 2, block 0 gives absolute block 8.
                    int mBLock = sector * 4 + block;
                    // A 12-character password is taken as a hex six-byte key, so the default of
                    // twelve F digits becomes six 0xFF bytes; any other length is passed as the
                    // string's raw bytes in the platform charset.
                    byte[] CardPwd = mCardPassword.getBytes();
                    if (mCardPassword.length() == 12) {
                        try {
                            CardPwd = hexStr2Bytes(mCardPassword);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    Log.debug("读卡：校验卡密码");
                    // Authenticates with key type argument 0; any nonzero return is reported as a
                    // failure with that code, and the search restarts after one second.
                    int ret = ApplicationEx.mReadCardOptV2.mifareAuth(0, mBLock, CardPwd);
                    if (ret != 0) {
                        Log.debug("读卡：校验卡密码失败：" + ret);
                        GCD.dispatch_async_in_main_thread(() -> {
                            delegate.onReadCardComplete(false, null, "密码校验失败：" + ret);
                        });
                        try {
                            TimeUnit.SECONDS.sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }


                    Log.debug("读卡：校验卡密码成功");
                    //读数据
                    Log.debug("读卡：读取卡数据");
                    byte[] mReadData = new byte[512];
                    int read_size = ApplicationEx.mReadCardOptV2.mifareReadBlock(mBLock, mReadData);
                    if (read_size >= 0) {
                        // skip a leading 0x00 and a 0x10 in the second byte
                        int nFirstByte = 0;
                        // Each check moves the start by one on its own: 00 10 41 42 00 starts at
                        // index 2 and gives "AB". If only the second byte is 0x10, the start is
                        // index 1 and the first byte is dropped.
                        if (mReadData[0] == 0x00)
                            ++nFirstByte;
                        if (mReadData[1] == 0x10) ++nFirstByte;


                        int nLastByte = nFirstByte;
                        // The text ends at the first 0x00 at or after the start, or at the
                        // 512-byte end, and is decoded with the platform charset.
                        while (nLastByte < mReadData.length && mReadData[nLastByte] != 0x00) {
                            ++nLastByte;
                        }
                        hexValue = new String(mReadData, nFirstByte, nLastByte - nFirstByte);

                        Log.debug("读卡：读取卡数据成功：" + hexValue);
                        String finalHexValue = hexValue;
                        GCD.dispatch_async_in_main_thread(() -> {
                            delegate.onReadCardComplete(true, finalHexValue, null);
                        });
                        try {
                            // After a successful read the loop waits three seconds before
                            // searching again, so a card left in place is read again after that
                            // pause.
                            TimeUnit.SECONDS.sleep(3);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // A negative size from mifareReadBlock is reported as a failure carrying
                        // that value.
                        GCD.dispatch_async_in_main_thread(() -> {
                            delegate.onReadCardComplete(false, null, "读卡：读取卡数据失败：" + read_size);
                        });
                        try {
                            TimeUnit.SECONDS.sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });


    }

    @Override
    public void writeBlock(int sector, int block, String value, AsyncCompleteBlock<?> block2) {

    }
}
