/*
 * Drives the printer through a bound remote PrinterInterface service rather than a byte stream.
 * Open only starts binding via SrPrinter; the connection callback fills printerInterface later,
 * and each call checks it for null and does nothing until it is set. Raw bytes go through
 * printEpson, while text and double scale use the service's own calls. Cutting, barcodes and the
 * cash drawer do nothing.
 */
package com.sylalin.printer;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.github.anastaciocintra.escpos.barcode.QRCode;
import com.sylalin.dessert.common.GCFunc;
import com.sr.SrPrinter;

import recieptservice.com.recieptservice.PrinterInterface;

public class QianHePrinter extends PrintFun {
    private final Context mContext;
    PrinterInterface printerInterface;
    /**
     * onServiceDisconnected leaves printerInterface set.
     */
    ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            printerInterface = PrinterInterface.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public QianHePrinter(Context context) {
        super(context);
        mContext = context;
    }


    @Override
    public synchronized boolean Open() {
        SrPrinter.bindPrinter(mContext, connection);
        return true;
    }

    @Override
    protected void SendData(byte[] data) {
        if (printerInterface != null) {
            try {
                printerInterface.printEpson(data);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void Close() {
        super.Close();
    }

    /**
     * Sends text through the service without encodingType or outTextCom, and returns true even
     * when not connected.
     */
    @Override
    public boolean SendLineText(String srLine) {
        try {
            if (printerInterface != null)
                printerInterface.printText(srLine + "\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * bytesOfLine is updated even without a connection, so layout widths still follow the
     * requested scale.
     */
    @Override
    public synchronized void enableDoubleScale(boolean width, boolean height) {
        try {
            if (printerInterface != null) {
                printerInterface.setTextDoubleWidth(width);
                printerInterface.setTextDoubleHeight(height);
            }
            if (width) {
                bytesOfLine = (int) (GCFunc.getPrinterPaperWidth() / 2.0);
                isEnableDoubleWidth = true;
            } else {
                bytesOfLine = GCFunc.getPrinterPaperWidth();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void disableDoubleScale() {
        try {
            if (printerInterface != null) {
                printerInterface.setTextDoubleWidth(false);
                printerInterface.setTextDoubleHeight(false);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        bytesOfLine = GCFunc.getPrinterPaperWidth();
        isEnableDoubleWidth = false;
    }


    /**
     * The QR size scales with the line width relative to 32 columns: 32 gives 280, 48 gives 420
     * and a halved 24 gives 210. A null matrix is skipped, but the commands before and after are
     * still sent.
     */
    @Override
    protected void PrintQrCode(String qrCode) {
        SendCommand("27,97,1");
        byte[] data = QRCode.getMatrixBytes(qrCode, (int) ((bytesOfLine / 32.0) * 280), (int) ((bytesOfLine / 32.0) * 280));
        if (data != null)
            SendData(data);
        SendCommand("27,97,0");
    }

    @Override
    protected void PrintBarCode(String code) {
    }

    @Override
    public boolean PrintCut() {
        // 不执行切纸
        return true;
    }

    @Override
    public void openCashBox() {
    }
}
