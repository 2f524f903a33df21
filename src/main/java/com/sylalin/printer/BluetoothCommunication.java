/*
 * Connects to a paired Bluetooth device by name over the serial port profile and writes raw bytes
 * to it. The connection state is static and shared by all instances, while each instance keeps its
 * own socket and output stream. Each state change is also sent to the instance's handler as
 * MESSAGE_STATE_CHANGE, with the state in arg1. connect must succeed before write, and stop closes
 * the socket and resets the state.
 */
package com.sylalin.printer;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 蓝牙SPP通讯：列出已配对设备，按名称连接并写数据；连接状态全局共享
 */
@SuppressLint("MissingPermission")
public class BluetoothCommunication {
    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    public static final int MESSAGE_STATE_CHANGE = 1;
    /**
     * The standard Serial Port Profile service UUID for RFCOMM connections.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Static and volatile, so any instance on any thread sees the latest state, even an instance
     * that never connected.
     */
    private static volatile int sState = STATE_NONE;

    private final BluetoothAdapter mAdapter;
    private final Handler mHandler;
    private BluetoothSocket mSocket;
    private OutputStream mOut;

    public BluetoothCommunication(Context context, Handler handler) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Without a manager the adapter stays null, and the methods then behave as if Bluetooth
        // were off.
        this.mAdapter = manager == null ? null : manager.getAdapter();
        this.mHandler = handler;
    }

    public int getState() {
        return sState;
    }

    private void setState(int state) {
        sState = state;
        if (this.mHandler != null) {
            this.mHandler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
        }
    }

    /**
     * 已配对的蓝牙设备名称
     */
    public String[] getMatchBluetooths() {
        ArrayList<String> names = new ArrayList<>();
        // Returns an empty array when Bluetooth is off or when no paired device has a name.
        if (this.mAdapter != null && this.mAdapter.isEnabled()) {
            for (BluetoothDevice device : this.mAdapter.getBondedDevices()) {
                if (device.getName() != null) {
                    names.add(device.getName());
                }
            }
        }
        return names.toArray(new String[0]);
    }

    public synchronized boolean connect(String deviceName) throws Exception {
        if (this.mAdapter == null || !this.mAdapter.isEnabled()) {
            throw new Exception("蓝牙未开启");
        }
        // Only the first paired device with a matching name is tried; devices whose name is null
        // are skipped.
        for (BluetoothDevice device : this.mAdapter.getBondedDevices()) {
            if (device.getName() != null && device.getName().equals(deviceName)) {
                setState(STATE_CONNECTING);
                try {
                    // Discovery is cancelled first because an ongoing discovery slows the RFCOMM
                    // connection.
                    this.mAdapter.cancelDiscovery();
                    this.mSocket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    this.mSocket.connect();
                    this.mOut = this.mSocket.getOutputStream();
                } catch (Exception e) {
                    // stop closes any socket that was set. setState then reports NONE, which
                    // matters when mSocket is null and stop returned without sending a state. The
                    // original exception is then rethrown to the caller.
                    stop();
                    setState(STATE_NONE);
                    throw e;
                }
                setState(STATE_CONNECTED);
                return true;
            }
        }
        throw new Exception("未找到已配对的蓝牙打印机：" + deviceName);
    }

    /**
     * Synchronized with connect and stop, so no write happens while the socket is being replaced
     * or closed.
     */
    public synchronized void write(byte[] data) throws Exception {
        if (this.mOut == null) {
            throw new Exception("蓝牙打印机尚未连接");
        }
        this.mOut.write(data);
        this.mOut.flush();
    }

    public synchronized void stop() {
        if (this.mSocket == null) {
            return;
        }
        try {
            this.mSocket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clearing both fields makes any later write fail with the not-connected exception until
        // connect succeeds again.
        this.mSocket = null;
        this.mOut = null;
        setState(STATE_NONE);
    }
}
