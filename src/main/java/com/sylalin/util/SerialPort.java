/*
 * Opens a serial device file for writing only. The constructor throws when the file cannot be
 * opened, and close releases the same stream that getOutputStream returns.
 */
package com.sylalin.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 串口：纯Java实现，直接打开设备文件写数据（无JNI，不设置波特率）
 */
public class SerialPort {
    private final FileOutputStream mFileOutputStream;

    public SerialPort(File device, int baudRate, int flags) throws IOException {
        this.mFileOutputStream = new FileOutputStream(device);
    }

    public OutputStream getOutputStream() {
        return this.mFileOutputStream;
    }

    public void close() throws IOException {
        this.mFileOutputStream.close();
    }
}
