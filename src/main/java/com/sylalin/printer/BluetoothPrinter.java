/*
 * Sends ESC/POS output to a Bluetooth printer: everything the PrintFun layer produces goes through
 * SendData to one BluetoothCommunication. That connection is created with the printer and is
 * stopped by Close. Subclasses supply Open.
 */
package com.sylalin.printer;

import android.content.Context;

import com.github.anastaciocintra.escpos.barcode.QRCode;

/**
 * 蓝牙打印机：经 BluetoothCommunication 发送ESC/POS数据（是否切纸由 isBTCut 决定，见 PrintBase.PrintCut）
 */
public abstract class BluetoothPrinter extends PrintFun {
    protected final BluetoothCommunication mCommunication;

    public BluetoothPrinter(Context context) {
        super(context);
        this.mCommunication = new BluetoothCommunication(context, null);
    }

    @Override
    protected void SendData(byte[] data) {
        // Write failures are only printed, so a caller never learns that data was lost.
        try {
            this.mCommunication.write(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void PrintBarCode(String s) {

    }

    @Override
    protected void PrintQrCode(String s) {
        // 27,97 is ESC a: 1 centres the QR image, and the 0 sent afterwards restores left
        // alignment.
        SendCommand("27,97,1");
        // Width and height scale with line width: 32 bytes per line gives 280, and 48 gives 420.
        byte[] data = QRCode.getMatrixBytes(s, (int) (bytesOfLine / 32.0 * 280), (int) (bytesOfLine / 32.0 * 280));
        if (data != null) {
            SendData(data);
        }
        SendCommand("27,97,0");
    }

    @Override
    public void Close() {
        this.mCommunication.stop();
    }
}
