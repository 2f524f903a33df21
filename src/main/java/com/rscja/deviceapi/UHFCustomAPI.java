package com.rscja.deviceapi;

import android.util.Log;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.utility.StringUtility;

import java.text.DecimalFormat;
import java.util.Arrays;

/**
 * UHF(Ultra high frequency) module special customized API
 *
 */
public class UHFCustomAPI {
    private static final String TAG = StringUtility.TAG + "UHFUARTUAE";
    private static UHFCustomAPI single;
    private char[] uhfdata = new char[512];

    private UHFCustomAPI() {
    }

    /**
     * Gets a instance object of UHFCustomAPI
     *
     * @return the instance of UHFCustomAPI
     */
    public synchronized static UHFCustomAPI getInstance() {
        if (single == null) {
            synchronized (UHFCustomAPI.class) {
                if (single == null) {
                    single = new UHFCustomAPI();
                }
            }
        }
        return single;
    }

    /**
     * get UHF SDK core object
     *
     * @return UHF SDK core object
     */
    protected DeviceAPI getDeviceAPI() {
        return DeviceAPI.getInstance();
    }

    /**
     * Set up search for EPC, UTC and Tamper Alarm，endian:little endian，return PC、TAG、EPC、USER data
     *
     * @return true: success, false: fail
     */
    public synchronized boolean setEPCAndTamperAlarm() {
        byte retryCounter = 32;
        int iret = getDeviceAPI().UHFSetEPCUserMode((char) 3, retryCounter, 1, 0);
        if (iret == 0) {
            return true;
        }
        Log.e(TAG, "setEPCAndTamperAlarm() err :" + iret);
        return false;
    }

    private UHFTAGInfo ParseEPCAndTamperAlarm(char[] data) {
        UHFTAGInfo info = new UHFTAGInfo();
        int len = data[2] + 3;
        if (len < 5 || len >= data.length) {
            Log.e(TAG, "ParseEPCAndTamperAlarm() invalid epc length :" + len);
            return null;
        }
        int len1 = len + 1;
        int len2 = data[len] + len1;
        char[] userBuff = null;
        char[] rssiBuff;
        char[] antBuff;
        String userInfo, rssi, ant;
        if (len2 - len1 > 1) {
            userBuff = Arrays.copyOfRange(data, len1, len2);
            userInfo = StringUtility.chars2HexString(userBuff, userBuff.length);
        } else {
            userInfo = "";
            len2 = len1;
        }
        if (len2 > data.length - 4) {
            Log.e(TAG, "ParseEPCAndTamperAlarm() invalid user length :" + len2);
            return null;
        }
        info.setUser(userInfo);
        // After the user data: 2 bytes RSSI, then 2 bytes antenna
        len1 = len2 + 2;
        rssiBuff = Arrays.copyOfRange(data, len2, len1);
        antBuff = Arrays.copyOfRange(data, len1, len1 + 2);
        char[] pcBuff = Arrays.copyOfRange(data, 3, 5);
        char[] epcBuff = Arrays.copyOfRange(data, 5, len);
        int antNumber = (antBuff[1] & 0xff) << 8 | antBuff[0] & 0xff;
        ant = antNumber + "";

        String rssi16 = StringUtility.chars2HexString(rssiBuff, rssiBuff.length);
        String pc = StringUtility.chars2HexString(pcBuff, pcBuff.length);
        String epc = StringUtility.chars2HexString(epcBuff, epcBuff.length);

        int rssiDec = 65535 - Integer.parseInt(rssi16, 16);
        float rssi2 = (float) rssiDec / 10.0f;
        if (rssi2 < 200 && rssi2 > 0) {
            DecimalFormat df = new DecimalFormat("##0.00");
            rssi = "-" + df.format(rssi2);
        } else {
            rssi = "N/A";
        }
        info.setAnt(ant);
        info.setRssi(rssi);
        info.setPc(pc);
        info.setEPC(epc);
        return info;
    }

    /**
     * Read tag epc (PC Tag EPC user - big endian) when set up search tamper alarm mode
     *
     * @param single true:Single Tag false:Loop
     * @return UHFTAGInfo(Parse the pc, tag, user, RSSI, ANT;[little endian]); or return null if failed.
     */
    public UHFTAGInfo readTagEPCAndTamperAlarm(boolean single) {
        UHFTAGInfo info = null;
        if (single) {
            char data[] = getDeviceAPI().UHFInventorySingleEPCTIDUSER();
            if (data != null && data[0] == 0) {
                info = ParseEPCAndTamperAlarm(data);
            }
        } else {

            for (int i = 0; i < uhfdata.length; i++) {
                uhfdata[i] = 0;
            }
            int iRet = getDeviceAPI().UHFGetReceived_EX2(uhfdata);
            if (iRet != -1 && uhfdata[0] == 0) {
                info = ParseEPCAndTamperAlarm(uhfdata);
            }

        }
        return info;
    }
}
