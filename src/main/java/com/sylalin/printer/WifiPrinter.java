/*
 * Sends print data to a network printer through a SocketClient. Its address defaults to the values
 * from GCFunc and can be replaced with the setters before Open. Open connects, SendData forwards
 * bytes over the socket, and Close disconnects.
 */
package com.sylalin.printer;

import android.content.Context;

import com.github.anastaciocintra.escpos.barcode.QRCode;
import com.sylalin.dessert.common.GCFunc;

public class WifiPrinter extends PrintFun {

  private SocketClient sockPrint = null;
  private String printerIp = GCFunc.getWifiPrinterIP();//打印服务器IP
  private String printerPort = GCFunc.getWifiPrinterPort();//打印服务器端口

  public void setPrinterIp(String printerIp) {
    this.printerIp = printerIp;
  }

  public void setPrinterPort(String printerPort) {
    this.printerPort = printerPort;
  }

  WifiPrinter(Context context){
    super(context);
  }

  @Override
  public boolean Open()  throws Exception {
    // With no IP set, Open reports success without creating a socket, and SendData then drops
    // everything because sockPrint stays null.
    if(printerIp != null && !printerIp.equalsIgnoreCase("")){
      sockPrint = new SocketClient();
      return sockPrint.connect(printerIp, printerPort);
    }else{
      return true;
    }

  }

  @Override
  public void SendData(byte[] data) {
    try {
      if (sockPrint != null) {
        sockPrint.socketSend(data);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void PrintBarCode(String s) {

  }

  @Override
  protected void PrintQrCode(String s) {
    SendCommand("27,97,1");
    // Same QR sizing as the serial printer: 280 dots at 32 bytes per line, scaled in proportion to
    // bytesOfLine.
    byte[] data = QRCode.getMatrixBytes(s, (int)(bytesOfLine/32.0*280), (int)(bytesOfLine/32.0*280));
    if(data != null){
      SendData(data);
    }
    SendCommand("27,97,0");
  }

  @Override
  public void Close() {
    if(sockPrint != null){
      sockPrint.close();
    }
  }
}
