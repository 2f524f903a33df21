/*
 * Declares, without implementing them, operations that each take an Android Context and a setting
 * value (flags, counts, times, strings or key codes), plus integer codes for encoding formats and
 * read functions. An implementation receives these codes as plain int arguments, so each call
 * carries its whole setting. The interface fixes no order of calls and holds no state.
 */
package com.obmeren;

import android.content.Context;

public interface IScanner {
    /**
     * Format codes are not all distinct. FORMAT_GBK and FORMAT_HEX are both 5, and FORMAT_DECIMAL
     * and FORMAT_GB18030 are both 6, so an implementation given 5 or 6 cannot tell from the value
     * alone which name the caller meant.
     */
    public static final int FORMAT_ASCII = 1;
    public static final int FORMAT_DECIMAL = 6;
    public static final int FORMAT_DEFAULT = 0;
    public static final int FORMAT_GB18030 = 6;
    public static final int FORMAT_GB2312 = 2;
    public static final int FORMAT_GBK = 5;
    public static final int FORMAT_HEX = 5;
    public static final int FORMAT_UNICODE = 4;
    public static final int FORMAT_UTF8 = 3;
    /**
     * Function codes run from 0 through 12 and each value is used by exactly one name. This lets
     * them be compared directly by value or used as indices into a 13-entry table.
     */
    public static final int FUNCTION_1D = 0;
    public static final int FUNCTION_14443A = 3;
    public static final int FUNCTION_15693 = 4;
    public static final int FUNCTION_2D = 2;
    public static final int FUNCTION_2D_H = 1;
    public static final int FUNCTION_LF_ANIMAL = 6;
    public static final int FUNCTION_LF_EM4450 = 9;
    public static final int FUNCTION_LF_HDX = 8;
    public static final int FUNCTION_LF_HID = 10;
    public static final int FUNCTION_LF_HITAG = 7;
    public static final int FUNCTION_LF_ID = 5;
    public static final int FUNCTION_LF_NEEDLE = 12;
    public static final int FUNCTION_UHF = 11;

    void Close(Context context);

    void Open(Context context);

    /**
     * disableFunction, enableFunction, startScan and stopScan share an int parameter named
     * function, so one value can identify the same read function across all four calls.
     */
    void disableFunction(Context context, int function);

    void enableAuxiliaryLight(Context context, boolean enable);

    void enableBarcodeNotRepeat(Context context, boolean enable);

    void enableBlockScankey(Context context, boolean enable);

    void enableEnter(Context context, boolean enable);

    void enableFunction(Context context, int function);

    void enablePlayFailureSound(Context context, boolean enable);

    void enablePlaySuccessSound(Context context, boolean enable);

    void enableTAB(Context context, boolean enable);

    void enableVibrate(Context context, boolean enable);

    void filterCharacter(Context context, String characters);

    void interceptTrimLeft(Context context, int count);

    void interceptTrimRight(Context context, int count);

    void resetScan(Context context);

    void setBarcodeContinuousMode(Context context, int mode);

    void setBarcodeEncodingFormat(Context context, int format);

    void setContinuousScan(Context context, boolean enable);

    void setContinuousScanIntervalTime(Context context, int intervalTime);

    void setContinuousScanIntervalTimeRFID(Context context, int intervalTime);

    void setContinuousScanRFID(Context context, boolean enable);

    void setContinuousScanTimeOut(Context context, int timeOut);

    void setContinuousScanTimeOutRFID(Context context, int timeOut);

    void setGroupSeparator(Context context, boolean enable);

    void setOutputMode(Context context, int mode);

    void setParam_zebra(Context context, int paramId, int paramValue);

    void setPrefix(Context context, String prefix);

    void setRFIDEncodingFormat(Context context, int format);

    void setReleaseScan(Context context, boolean enable);

    void setScanFailureBroadcast(Context context, boolean enable);

    /**
     * The interface puts no limit on the length of the keyCodes array, and it does not say whether
     * null is allowed.
     */
    void setScanKey(Context context, int type, int[] keyCodes);

    void setScanOutTime(Context context, int outTime);

    void setScanResultBroadcast(Context context, String action, String extraKey);

    void setScanResultBroadcastRFID(Context context, String action, String extraKey);

    void setSuffix(Context context, String suffix);

    void setUHFMode(Context context, int mode);

    void setUHFPower(Context context, int power);

    void startScan(Context context, int function);

    void stopScan(Context context, int function);
}
