/*
 * Wraps one TCP connection to a network printer. connect opens the socket with 5-second connect
 * and read timeouts, socketSend writes and flushes bytes, socketReceive polls for a reply, and
 * close releases the streams and socket. connect must succeed before either send or receive is
 * called.
 */
package com.sylalin.printer;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

public class SocketClient {

    //Socket连接服务端
    private Socket socket = null;
    private InputStream in = null;
    private OutputStream out = null;
    public final int BufferSize = 1024;//接收缓冲区
    /**
     * The port arrives as text. A non-numeric value fails in Integer.valueOf and is rethrown by
     * the generic catch, while an unresolvable host is rethrown as a new Exception that carries
     * only a message.
     */
    public boolean connect(String ip,String port) throws Exception {
        try {
            int nPort = Integer.valueOf(port);//端口转换
            socket = new Socket();//生成连接对象
            SocketAddress socketAddress = new InetSocketAddress(ip, nPort);
            socket.connect(socketAddress, 5000);
            socket.setSendBufferSize(1024);
            socket.setReceiveBufferSize(BufferSize);
            socket.setSoTimeout(5000);//设置5秒,无响应算通信失败退出
            in = socket.getInputStream();
            out = socket.getOutputStream();
            Log.v("TAG", "connected To Server!");
            return true;
        }
        catch (UnknownHostException e) {
            Log.v("UnknownHostException", "connectToServer", e);
            throw  new Exception("未知的服务器主机！");
        }
        catch (Exception e) {
            Log.v("Exception", "connectToServer", e);
            throw e;
        }
    }

    public void close() {
        // Streams and socket are closed in separate try blocks, so a failure closing a stream
        // still lets the socket close; in and out keep their references.
        try {
            if (out != null) {
                out.close();
            }
            if (in != null) {
                in.close();
            }
        }
        catch (Exception e) {
            Log.v("Exception", "close", e);
        }
        try {
            if (socket != null) {
                socket.close();
                socket = null;
            }
        }
        catch (Exception e) {
            Log.v("Exception", "close", e);
        }
        Log.v("TAG", "disconnected To Server!");
    }

    //发送数据给服务端
    public void socketSend(byte[] sendStr) throws Exception {
        if(!socket.isConnected()) {
            throw new Exception("打印尚未连接,不能打印!");
        }
        out.write(sendStr);
        out.flush();
    }

    //接收服务端返回的数据
    public byte[] socketReceive() throws IOException {
        if(!socket.isConnected()) {
            return null;
        }

        //读取服务端返回的消息
        ByteArrayOutputStream bous = new ByteArrayOutputStream();

        // Polls available() instead of blocking and reads one byte at a time. The first moment no
        // byte is waiting after at least one was read ends the reply. If nothing arrives within
        // 2000 ms, the method returns null. For example, a 10-byte status sent in one burst
        // returns as 10 bytes, and a second burst needs another call.
        boolean bTimeout = false;
        long lTimeoutStart = System.currentTimeMillis();
        long iTimeOut = 2000;
        while (socket.isConnected()) {
            if(in.available() == 0){
                //没有接收到数据，查询是否异常
                if(socket.isInputShutdown()){
                    return null;
                }
                if(bous.size()>0){//已经有数据
                    Log.v("TAG", "Receive 接收完成:" + bous.size());
                    return bous.toByteArray();
                }
                if(System.currentTimeMillis()-lTimeoutStart>iTimeOut){//未接收
                    bTimeout = true;
                    break;
                }
            }else{
                bous.write(in.read());
            }
        }
        if(bTimeout){
            Log.v("TAG", "socketCommSend 通迅超时!");
        }

        return null;
    }
}
