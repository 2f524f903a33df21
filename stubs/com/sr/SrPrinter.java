// Stand-in for the Senraise/QianHe printer SDK (com.sr.SrPrinter): binds the built-in printer, which keeps what is printed so a test can read it.
package com.sr;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;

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
        private final ByteArrayOutputStream mRaw = new ByteArrayOutputStream();
        private final StringBuilder mText = new StringBuilder();
        private boolean mDoubleWidth;
        private boolean mDoubleHeight;

        @Override
        public synchronized void printEpson(byte[] data) {
            this.mRaw.write(data, 0, data.length);
        }

        @Override
        public synchronized void printText(String text) {
            this.mText.append(text);
        }

        @Override
        public synchronized void setTextDoubleWidth(boolean enable) {
            this.mDoubleWidth = enable;
        }

        @Override
        public synchronized void setTextDoubleHeight(boolean enable) {
            this.mDoubleHeight = enable;
        }

        public synchronized byte[] getRaw() {
            return this.mRaw.toByteArray();
        }

        public synchronized String getText() {
            return this.mText.toString();
        }

        public synchronized boolean isDoubleWidth() {
            return this.mDoubleWidth;
        }

        public synchronized boolean isDoubleHeight() {
            return this.mDoubleHeight;
        }
    }
}
