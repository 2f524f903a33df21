// Stand-in for the Sunmi printer library's InnerPrinterCallback (com.sunmi.peripheral.printer): told when the printer service connects.
package com.sunmi.peripheral.printer;

public abstract class InnerPrinterCallback {

    protected abstract void onConnected(SunmiPrinterService service);

    protected abstract void onDisconnected();
}
