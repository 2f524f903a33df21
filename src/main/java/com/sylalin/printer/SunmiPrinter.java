/*
 * Drives a built-in printer reached through a bound printer service, as a PrintFun subclass. Open
 * only requests the binding, and the service arrives later in onConnected. Until then SendData
 * buffers bytes in pendingData, and onConnected initialises the printer and flushes that buffer
 * while holding the same object lock. Double-size text uses service style calls and falls back to
 * a raw ESC ! command when one throws. QR codes are sent as raster bytes whose size comes from
 * bytesOfLine.
 */
package com.sylalin.printer;

import android.content.Context;
import android.os.RemoteException;

import java.io.ByteArrayOutputStream;

import com.github.anastaciocintra.escpos.barcode.QRCode;
import com.sylalin.dessert.common.GCFunc;
import com.sunmi.peripheral.printer.InnerPrinterCallback;
import com.sunmi.peripheral.printer.InnerPrinterException;
import com.sunmi.peripheral.printer.InnerPrinterManager;
import com.sunmi.peripheral.printer.InnerResultCallback;
import com.sunmi.peripheral.printer.SunmiPrinterService;

public class SunmiPrinter extends PrintFun {

  private Context mContext;

  public SunmiPrinter(Context context) {
    super(context);

    mContext = context;
  }

  @Override
  synchronized public boolean  Open() {
    boolean isBind = false;
    try {
      isBind = InnerPrinterManager.getInstance().bindService(mContext, innerPrinterCallback);
    } catch (InnerPrinterException e) {
      e.printStackTrace();
    }
    return isBind;
  }

  @Override
  public void Close() {
    super.Close();
    try {
      InnerPrinterManager.getInstance().unBindService(mContext, innerPrinterCallback);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Set only in onConnected; print paths test it for null to choose between sending directly and
   * buffering.
   */
  public SunmiPrinterService service = null;
  /**
   * Holds bytes written before the service connects; a non-empty buffer also shows that a bind is
   * already pending, so SendData does not bind again.
   */
  private final ByteArrayOutputStream pendingData = new ByteArrayOutputStream();
  /**
   * One shared callback is passed to every service call, and all of its results are ignored.
   */
  InnerResultCallback innerResultCallback = new InnerResultCallback() {

    @Override
    public void onPrintResult(int code, String msg) throws RemoteException {
    }

    //返回当前打印状态值
    @Override
    public void onReturnString(String result) throws RemoteException {
    }

    @Override
    public void onRaiseException(int code, String msg) throws RemoteException {
    }

    @Override
    public void onRunResult(boolean isSuccess) throws RemoteException {
    }
  };

  InnerPrinterCallback innerPrinterCallback = new InnerPrinterCallback() {
    @Override
    protected void onConnected(SunmiPrinterService sunmiPrinterService) {
      // Taking the printer's lock here pairs with SendData's locked block, so no bytes can be
      // buffered after the flush and left unsent.
      synchronized (SunmiPrinter.this) {
        service = sunmiPrinterService;
        try {
            service.printerInit(innerResultCallback);
            if(pendingData.size() > 0){
              byte[] pending = pendingData.toByteArray();
              // The buffer is reset before sending, so its bytes are sent at most once even if
              // sendRAWData throws.
              pendingData.reset();
              service.sendRAWData(pending,innerResultCallback);
            }
        } catch (RemoteException e) {
          e.printStackTrace();
        }
      }
    }

    @Override
    protected void onDisconnected() {
    }
  };

  @Override
  protected void SendData(byte[] bs) {
    // This check reads service without the lock; the locked block checks it again because
    // onConnected may have set it in between.
    if(service == null){
      try {
        synchronized (this) {
          if(service != null){
            service.sendRAWData(bs,innerResultCallback);
          }else if(pendingData.size() > 0 || Open()){
            pendingData.write(bs, 0, bs.length);
          }
        }
      }catch (Exception ex){
        ex.printStackTrace();
      }
    }else{
      try {
        service.sendRAWData(bs,innerResultCallback);
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  synchronized public void enableDoubleScale(boolean doubleWidth, boolean doubleHeight) {
    try {
      if(doubleWidth){
        if(service != null) service.setPrinterStyle(1000,1);
        // Halving the width keeps line layout in characters per line; for example, a paper width
        // of 32 gives 16.
        bytesOfLine = (int)(GCFunc.getPrinterPaperWidth()/2.0);
        isEnableDoubleWidth = true;
      }else{
        bytesOfLine = GCFunc.getPrinterPaperWidth();
      }
      if(doubleHeight && service != null){
        service.setPrinterStyle(1001,1);
      }
    } catch (RemoteException e) {
      e.printStackTrace();
      // When a style call throws, this recomputes the line width and sends an ESC ! mode byte
      // instead.
      try {
        //调用驱动的放大和取消放大命令
        if(doubleWidth){
          bytesOfLine = (int)(GCFunc.getPrinterPaperWidth()/2.0);
          isEnableDoubleWidth = true;
        }else{
          bytesOfLine = GCFunc.getPrinterPaperWidth();
        }
        int nLabel = 0;
        // The bits add up: double height gives 0x10 and double width 0x20, so both give 0x30 and
        // neither gives 0.
        nLabel += doubleHeight?0x10:0x00;
        nLabel += doubleWidth?0x20:0x00;
        byte n = (byte)nLabel;
        byte[] bCommand = new byte[]{0x1B,0x21,n};
        service.sendRAWData(bCommand,innerResultCallback);
      } catch (RemoteException e2) {
        e2.printStackTrace();
      }
    }
  }

  @Override
  synchronized public void disableDoubleScale() {
    try {
      service.setPrinterStyle(1000,2);
      service.setPrinterStyle(1001,2);
    } catch (RemoteException e) {
      e.printStackTrace();
      try {
        //调用驱动的放大和取消放大命令
        int nLabel = 0;
        byte n = (byte)nLabel;
        byte[] bCommand = new byte[]{0x1B,0x21,n};
        service.sendRAWData(bCommand,innerResultCallback);
      } catch (RemoteException e2) {
        e2.printStackTrace();
      }
    }

    // Runs after either path, so the line width always returns to the full paper width.
    bytesOfLine = GCFunc.getPrinterPaperWidth();
    isEnableDoubleWidth = false;
  }

  @Override
  protected void PrintBarCode(String s) {

  }

  @Override
  protected void PrintQrCode(String s) {
    SendCommand("27,97,1");
    // The QR side scales with line width: 32 characters gives 32/32*280 = 280, and a double-width
    // 16 gives 140.
    byte[] data = QRCode.getMatrixBytes(s, (int)(bytesOfLine/32.0*280), (int)(bytesOfLine/32.0*280));
    if(data != null){
      SendData(data);
    }
    SendCommand("27,97,0");
  }

  @Override
  public boolean PrintCut(){
    try {
      if(service!=null){
        service.cutPaper(innerResultCallback);
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    // Reports true even when no service is bound or the cut call throws.
    return  true;
  }

  @Override
  public void openCashBox(){
    if(service == null){
      try {
        if(Open()){
          service.openDrawer(innerResultCallback);
        }
      }catch (Exception ex){
        ex.printStackTrace();
      }
    }else{
      try {
        service.openDrawer(innerResultCallback);
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
  }
}
