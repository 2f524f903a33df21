/*
 * Drives a printer on a local serial device: the constructor opens the device and keeps its output
 * stream, and SendData writes and flushes raw bytes to it. The port and stream are static, so
 * every instance shares them, and constructing one closes whatever port an earlier instance
 * opened.
 */
package com.sylalin.printer;

import android.content.Context;

import com.github.anastaciocintra.escpos.barcode.QRCode;
import com.sylalin.util.SerialPort;

import java.io.File;
import java.io.FileOutputStream;

public class SerialPortPrinter extends PrintFun {

  private static  SerialPort mSerialPort = null;

  private static  FileOutputStream mOut = null;

  public SerialPortPrinter(Context context,String deviceName, int baudRate) {
    super(context);
    try {
      // A path containing ../ ends construction before anything is closed or opened, so the shared
      // fields keep what they held.
      if (deviceName.contains("../")) {
        return;
      }
      Close();
      mSerialPort = new SerialPort(new File(deviceName), baudRate, 0);
      mOut = (FileOutputStream) mSerialPort.getOutputStream();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void SendData(byte[] bs) {
    try {
      mOut.write(bs);
      mOut.flush();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void PrintBarCode(String s) {

  }

  @Override
  protected void PrintQrCode(String s) {
    // 27,97,1 is the ESC/POS sequence ESC a 1, centered justification; 27,97,0 at the end restores
    // left justification.
    SendCommand("27,97,1");
    // The QR image scales with line width: 32 bytes per line gives 280 by 280 dots, and 48 gives
    // 420.
    byte[] data = QRCode.getMatrixBytes(s, (int)(bytesOfLine/32.0*280), (int)(bytesOfLine/32.0*280));
    if(data != null){
      SendData(data);
    }
    SendCommand("27,97,0");
  }

  @Override
  public boolean Open()  {
    return true;
  }

 @Override
  public void Close() {
    try {
      if (mOut != null) {
        mOut.close();
      }
      if (mSerialPort != null) {
        mSerialPort.close();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
