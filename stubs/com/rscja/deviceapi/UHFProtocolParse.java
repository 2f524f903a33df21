// Stand-in for the rscja (Chainway) device API's UHFProtocolParse (com.rscja.deviceapi): base of the project's UHFProtocolParseUSB.
package com.rscja.deviceapi;

import android.util.Log;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.utility.StringUtility;

import java.util.ArrayList;

public abstract class UHFProtocolParse {

    public abstract byte[] getReadTagSendData();

    public abstract ArrayList<UHFTAGInfo> parseReadTagDataEPC_TID_USER(byte[] data);

    public abstract UHFTAGInfo parseInventorySingleTagData(byte[] data);

    // 标签数据：PC(2 字节，高 5 位为 EPC 字数) + EPC + 其余为 USER
    protected UHFTAGInfo parserUhfTagBuff_EPC_TID_USER(byte[] buff) {
        if (buff == null || buff.length < 2) return null;
        int epcLen = ((buff[0] & 0xFF) >> 3) * 2;
        if (buff.length < 2 + epcLen) return null;
        UHFTAGInfo info = new UHFTAGInfo();
        info.setPc(hex(buff, 0, 2));
        info.setEPC(hex(buff, 2, epcLen));
        info.setUser(hex(buff, 2 + epcLen, buff.length - 2 - epcLen));
        return info;
    }

    protected void PrintLog(String msg) {
        Log.d(StringUtility.TAG, msg);
    }

    protected void PrintLog(byte[] data) {
        PrintLog(data, data == null ? 0 : data.length);
    }

    protected void PrintLog(byte[] data, int length) {
        PrintLog(hex(data, 0, length));
    }

    private static String hex(byte[] data, int offset, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = offset; i < offset + length; i++) {
            sb.append(String.format("%02X", data[i] & 0xFF));
        }
        return sb.toString();
    }
}
