/*
 * Prints to a USB printer chosen by vendor and product ID, as a PrintFun subclass. Open finds the
 * device and requests permission if needed; once permission is held, it takes the bulk out and in
 * endpoints of the first interface and claims that interface. SendData queues each write on one
 * static single-thread executor, which calls Open again when there is no connection, so writes
 * from all instances go out one at a time and in order. A static permission flag, set by Open or
 * by the permission broadcast, decides whether a send waits first. Lines get an 8-space left pad
 * for one product ID on 32-column paper.
 */
package com.sylalin.printer;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.github.anastaciocintra.escpos.barcode.QRCode;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.http.GCD;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class USBPrinter extends PrintFun {
  private UsbDeviceConnection mDeviceConnection;
  private UsbManager mUsbManager = null;
  private ArrayList<UsbDevice> mUsbDevices = new ArrayList<>();

  private UsbDevice mDevice;
  private UsbInterface mInterface;
  private UsbEndpoint mEndpoint;

  private int mProductId;
  private int mVendorId;

  private static final String ACTION_USB_PERMISSION = "com.sylalin.sspos.printer.USB_PERMISSION";
  private PendingIntent mPermissionIntent;
  /**
   * Static and volatile because it is written on the caller or broadcast thread and read on the
   * send thread; each constructor resets it to false.
   */
  private static volatile boolean sGranted;
  /**
   * Shared by every instance, so transfers never overlap and keep the order in which they were
   * submitted.
   */
  private static final ExecutorService sSendExecutor = Executors.newSingleThreadExecutor();

  private UsbEndpoint mReadEndpoint;

  public USBPrinter(Context context,int nDeviceProductID,int nDeviceVendorId) {
    super(context);
    mProductId = nDeviceProductID;
    mVendorId = nDeviceVendorId;
    sGranted = false;
  }

  @Override
  public boolean Open() {
    try {
      mUsbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
      if(mUsbManager==null){
        return false;
      }

      mUsbDevices.clear();
      // Takes a snapshot of the attached devices; the first one whose product and vendor IDs both
      // match is kept.
      mUsbDevices.addAll(mUsbManager.getDeviceList().values());
      if(mUsbDevices.size()>0){
        for(UsbDevice device:mUsbDevices){
          if(device.getProductId() == mProductId && device.getVendorId()==mVendorId){
            mDevice = device;
            break;
          }
        }
      }
      if(mDevice!=null) {
        if (mUsbManager.hasPermission(mDevice)) {//如果有了权限
          sGranted = true;
          //已经获得操作USB的权限
          // 枚举设备接口
          if (mDevice.getInterfaceCount() == 0) { // 没有找到接口
            return false;
          }
          mInterface = mDevice.getInterface(0);
          // 枚举接口端点
          for (int i = 0; i < mInterface.getEndpointCount(); i++) {
            UsbEndpoint ep = mInterface.getEndpoint(i);
            // When several bulk endpoints share a direction, the last one found is kept.
            if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK &&
                    ep.getDirection() == UsbConstants.USB_DIR_OUT) {
              // 取 写端点
              mEndpoint = ep;
            }else if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK &&
                    ep.getDirection() == UsbConstants.USB_DIR_IN) {
              // 读端点
              mReadEndpoint = ep;
            }
          }

          // 打开设备
          mDeviceConnection = mUsbManager.openDevice(mDevice);
          if (mDeviceConnection == null) {
            return false;
          }

          //控制接口独占
          if (!mDeviceConnection.claimInterface(mInterface, true)) {
            return false;
          }
          return true;

        } else {
          //没有权限询问用户是否授予权限
          mPermissionIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(ACTION_USB_PERMISSION), 0);
          IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
          mContext.registerReceiver(usbReceiver, filter);
          mUsbManager.requestPermission(mDevice, mPermissionIntent); // 该代码执行后，系统弹出一个对话框
        }
      }else{
        // With no matching device the flag is set, so send attempts do not each sleep for 3
        // seconds.
        sGranted = true;
      }
      
    }catch (Exception ex){
      ex.printStackTrace();
      return  false;
    }

    return  false;
  }

  @Override
  public void Close() {
    super.Close();
  }

  private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Sets the flag as soon as the permission broadcast arrives; the intent's extras are not
      // read.
      sGranted = true;
    }
  };

  @Override
  protected  void SendData(final byte[] bs) {

    sSendExecutor.execute(() -> {

        // Makes up to three attempts. Each waits 3 seconds while permission is pending, then
        // either transfers with a 3000 ms timeout and stops, or calls Open so the next pass can
        // send. Any exception ends the loop, and with no connection after three passes the bytes
        // are not sent.
        for (int i=0;i<3;i++){
          try{
            if(!sGranted){
              Thread.sleep(3000);
            }
            if(this.mDeviceConnection != null && this.mEndpoint != null){
              mDeviceConnection.bulkTransfer(mEndpoint, bs, bs.length, 3000);
              break;
            }else{
              Open();
            }

          }catch (Exception ex){
            ex.printStackTrace();
            break;
          }
        }

    });
  }

  @Override
  public boolean SendLineText(String s) {

    // Example: "abc" becomes "abc\n", is encoded, and gets eight 0x20 bytes in front, giving 12
    // bytes in a single-byte encoding.
    if(GCFunc.getUsbPrinterProductID() == 28681 && GCFunc.getPrinterPaperWidth() == 32){
      //行首补8个空格
      try {
        // The newline is added only when missing, so each call ends exactly one line.
        if (!s.endsWith("\n")) {
          s += "\n";
        }
        byte[] bytes = s.getBytes(encodingType);
        byte[] fills = new byte[8];
        Arrays.fill(fills,(byte)0x20);
        byte[] bys = new byte[bytes.length + fills.length];
        System.arraycopy(fills, 0, bys, 0, fills.length);
        System.arraycopy(bytes, 0, bys, 8, bytes.length);

        this.SendData(bys);
        return true;
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
        return  false;
      }
    }else{
      // Any other printer or paper width uses the base class behaviour with no padding.
      return  super.SendLineText(s);
    }
  }

  @Override
  protected void PrintBarCode(String s) {

  }

  @Override
  protected void PrintQrCode(String s) {
    // Bytes 27,97,1 go before the image and 27,97,0 after it, so that setting covers only the QR
    // data.
    SendCommand("27,97,1");
    // Uses the same sizing as the service printer: 32 columns give a side of 280, and 16 give 140.
    byte[] data = QRCode.getMatrixBytes(s, (int)(bytesOfLine/32.0*280), (int)(bytesOfLine/32.0*280));
    if(data != null){
      SendData(data);
    }
    SendCommand("27,97,0");
  }
}
