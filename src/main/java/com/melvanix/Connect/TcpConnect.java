package com.melvanix.Connect;

import com.melvanix.Helper.Helper_String;
import com.melvanix.Protocol.BaseFrame;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * TCP连接类：作为客户端连接读写器，或承载 Listener 接入的读写器连接
 */
public class TcpConnect extends BaseConnect {
    public String serverIp = "";
    public int serverPort = 0;
    public Socket sConn = null;
    public InputStream inStream = null;
    public OutputStream outStream = null;
    public static int CONNECT_TIMEOUT = 3000;//连接超时，毫秒
    public Object sendLock = new Object();

    public TcpConnect(String host, int port) {
        this.serverIp = host;
        this.serverPort = port;
        this._ConnectName = host + ":" + port;
        this._ConnectType = 1;
    }

    public Boolean IsConnected() {
        return sConn != null && sConn.isConnected() && !sConn.isClosed();
    }

    /**
     * 打开连接
     */
    public Boolean OpenConnect() {
        try {
            sConn = new Socket();
            sConn.connect(new InetSocketAddress(serverIp, serverPort), CONNECT_TIMEOUT);
            sConn.setKeepAlive(true);
            sConn.setSoTimeout(1000);
            inStream = sConn.getInputStream();
            outStream = sConn.getOutputStream();
            _IsStartReceive = true;
            StartReceive();
            StartProcess();
            return true;
        } catch (Exception ex) {
            if (myLog != null) {
                myLog.WriteDebugMsg("TCP connect failed: " + ex.getMessage());
            }
            return false;
        }
    }

    /**
     * 关闭连接
     */
    public void CloseConnect() {
        _IsStartReceive = false;
        try {
            if (sConn != null) {
                sConn.close();
            }
        } catch (Exception ex) {
        }
        // Wakes the processing thread so it sees the stop flag.
        synchronized (_LockReceiveBuffer) {
            _LockReceiveBuffer.notifyAll();
        }
    }

    /**
     * 发送单个协议帧的数据
     */
    public boolean SendSingleFrame(BaseFrame frame) {
        try {
            byte[] sendBuffer = frame.GetFreamData(false);
            synchronized (sendLock) {
                lastProcessFrame = null;  //先将最近一条指令重置为null
                outStream.write(sendBuffer);
                outStream.flush();
            }
            myLog.WriteDebugMsg("Send: " + Helper_String.PrintHexString(sendBuffer));
            return true;
        } catch (Exception ex) {
            myLog.WriteDebugMsg("Send Exception: " + ex.getMessage());
        }
        return false;
    }

    /**
     * 数据接收线程；读写器断开时通知 PortClosing
     */
    public void StartReceive() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (_IsStartReceive) {
                    try {
                        int recvLgth = inStream.read(receiveBuffer, 0, receiveBuffer.length);
                        if (recvLgth < 0) {
                            CloseConnect();
                            myLog.PortClosing(_ConnectName);
                            break;
                        }
                        synchronized (_LockReceiveBuffer) {
                            while (receiveBufferManager.getDataCount() + recvLgth > MAX_BUFFER_LEN) {
                                _LockReceiveBuffer.wait(10000);
                            }
                            receiveBufferManager.WriteBuffer(receiveBuffer, 0, recvLgth);
                            _LockReceiveBuffer.notify();
                        }
                    } catch (java.net.SocketTimeoutException ex) {
                        // no data within the socket timeout: read again
                    } catch (Exception ex) {
                        if (_IsStartReceive) {
                            myLog.WriteDebugMsg("StartReceive(): " + ex.getMessage());
                        }
                        break;
                    }
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }
}
