// Stand-in for the Senraise/QianHe printer SDK (com.sr.SrPrinter): binds the built-in printer, which keeps the text printed so a test can read it.
package com.sr;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;

import recieptservice.com.recieptservice.PrinterInterface;

public class SrPrinter {
    private static final Printer PRINTER = new Printer();

    public static void bindPrinter(Context context, ServiceConnection connection) {
        new Handler(Looper.getMainLooper()).post(() ->
                connection.onServiceConnected(new ComponentName(context, SrPrinter.class), PRINTER));
    }

    public static Printer getPrinter() {
        return PRINTER;
    }

    public static class Printer extends PrinterInterface.Stub {
        private final StringBuilder mText = new StringBuilder();

        @Override
        public synchronized void printEpson(byte[] data) {
        }

        @Override
        public synchronized void printText(String text) {
            this.mText.append(text);
        }

        @Override
        public synchronized void setTextDoubleWidth(boolean enable) {
        }

        @Override
        public synchronized void setTextDoubleHeight(boolean enable) {
        }

        public synchronized String getText() {
            return this.mText.toString();
        }
    }
}
