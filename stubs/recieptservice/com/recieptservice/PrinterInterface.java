// Stand-in for the Senraise/QianHe printer service AIDL (recieptservice.com.recieptservice.PrinterInterface).
package recieptservice.com.recieptservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

public interface PrinterInterface {

    void printEpson(byte[] data) throws RemoteException;

    void printText(String text) throws RemoteException;

    void setTextDoubleWidth(boolean enable) throws RemoteException;

    void setTextDoubleHeight(boolean enable) throws RemoteException;

    abstract class Stub extends Binder implements PrinterInterface {

        /**
         * A remote binder gives null here, unlike generated AIDL code, which wraps it in a proxy.
         */
        public static PrinterInterface asInterface(IBinder binder) {
            return binder instanceof PrinterInterface ? (PrinterInterface) binder : null;
        }
    }
}
