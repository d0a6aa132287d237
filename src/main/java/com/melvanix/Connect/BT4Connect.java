/*
 * Connects to a Bluetooth device over an RFCOMM socket and feeds the bytes it reads into the ring
 * buffer inherited from BaseConnect, where the inherited processing thread parses them into
 * frames. The device constructor only creates the socket. OpenConnect connects it, starts the
 * receive and processing threads, and only then marks the connection open. SendSingleFrame refuses
 * to write until _isOpen is set and serializes writes under sendLock. CloseConnect stops the
 * receive loop and closes the socket. _isOpen is read and written under the object's own monitor.
 */
package com.melvanix.Connect;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.melvanix.Helper.Helper_String;
import com.melvanix.Protocol.BaseFrame;

import java.io.IOException;
import java.util.UUID;

/**
 * 蓝牙4连接类
 *
 */
public class BT4Connect extends BaseConnect {
    static String SPP_UUID;
    static {
        // UUID of the service record the RFCOMM socket is created against in the device
        // constructor.
        SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";
    }
    private static String TAG = "BT4Connect";
    /**
     * Set only after a successful connect and thread start; SendSingleFrame returns false while it
     * is false.
     */
    boolean _isOpen;
    private BluetoothSocket socket;
    public int RCV_BUFF_LEN = 1;
    /**
     * Serializes writes to the socket output stream, since caller threads and the processing
     * thread (acknowledgements and heartbeat replies) can both send frames.
     */
    public Object sendLock = new Object();
    /**
     * 构造函数，无参数
     *
     */
    public BT4Connect() {
        this._isOpen = false;
    }
    /**
     * 构造函数，BluetoothDevice类型BT4连接类
     *
     */
    public BT4Connect(BluetoothDevice bd) {
        this._isOpen = false;
        // If socket creation throws, socket stays null, and a later OpenConnect fails inside its
        // try and returns false.
        BluetoothSocket temp = null;
        try {
            temp = bd.createRfcommSocketToServiceRecord(UUID.fromString(SPP_UUID));
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (temp != null) {
            this.socket = temp;
        }
    }
    /**
     * 是否是连接状态
     *
     * @return true:是，false：否
     */
    public Boolean IsConnected() {
        return this._isOpen;
    }
    /**
     * 打开蓝牙连接
     *
     * @return true:成功，false：失败
     */
    public Boolean OpenConnect() {
        boolean result = true;
        try {
            // connect() blocks until the link is up or fails, so the threads below start only on a
            // live socket.
            this.socket.connect();
            synchronized(this)
            {
                // CloseConnect clears this flag, so it is set again before the receive and
                // processing loops start; otherwise they would exit at once after a reopen.
                this._IsStartReceive = true;
                this.StartReceive();
                this.StartProcess();
                this._isOpen = true;
            }
        } catch(Exception e) {
            myLog.WriteDebugMsg(TAG + "打开连接失败：" + e.getMessage());
            result = false;
            try
            {
                this.socket.close();
            }
            catch (Exception e2) {
                myLog.WriteDebugMsg(TAG + "：unable to close() socket during connection failure！" + e2);
            }
        }
        return result;
    }
    /**
     * 关闭蓝牙连接
     *
     *
     */
    public void CloseConnect() {
        try
        {
            // Clearing the flag first lets the loops end; closing the socket makes a blocked read
            // throw, and the receive loop then exits after its 10 s pause.
            this._IsStartReceive = false;
            this.socket.close();
            synchronized(this)
            {
                this._isOpen = false;
            }
        } catch (IOException e) {
            myLog.WriteDebugMsg(TAG + "：unable to close() socket during connection failure！" + e);
        }
    }
    /**
     * 蓝牙发送单个数据帧
     *
     * @return true:成功，false：失败
     */
    public boolean SendSingleFrame(BaseFrame frame) {
        try
        {
            if (this.socket != null) {
                synchronized(this)
                {
                    if (!this._isOpen)
                    {
                        return false;
                    }
                }
                byte[] sendBuffer = frame.GetFreamData(false);
                Helper_String.PrintHexString(sendBuffer);
                synchronized (sendLock) {
                    try
                    {
                        // Drops any earlier reply so that a WaitResponse after this send cannot
                        // match the reply to a previous command.
                        this.lastProcessFrame = null;
                        this.socket.getOutputStream().write(sendBuffer, 0, sendBuffer.length);
                        this.socket.getOutputStream().flush();
                    }
                    catch (Exception ee) {
                        myLog.WriteDebugMsg("￥￥￥￥￥￥" + ee.getMessage());
                        return false;
                    }
                }
                myLog.WriteDebugMsg("Send：" + Helper_String.PrintHexString(sendBuffer));
                return true;
            }
        } catch (Exception e) {
            myLog.WriteDebugMsg("发送消息失败：" + e.getMessage());
        }
        return false;
    }
    /**
     * 开始接收蓝牙数据
     *
     *
     */
    public void StartReceive() {
        Thread startThread = new Thread(new Runnable() {
            public void run() {
                int nCount = 0;
                while(_IsStartReceive) {
                    try
                    {
                        // read returns -1 at end of stream, and a non-positive count just pauses
                        // 30 ms before trying again.
                        nCount = socket.getInputStream().read(receiveBuffer, 0, receiveBuffer.length);
                        if (nCount <= 0) {
                            Thread.sleep(30L);
                        }
                        if (nCount > 0) {
                            synchronized (_LockReceiveBuffer) {
                                // Back-pressure: while the 1 MiB ring buffer cannot take these
                                // bytes, wait on the lock, which releases it so the processing
                                // thread can drain frames, and recheck at least every 10 s.
                                for (; receiveBufferManager.getDataCount() + nCount > MAX_BUFFER_LEN;) {
                                    _LockReceiveBuffer.wait(10000L);
                                }
                                Helper_String.PrintHexString(receiveBuffer);
                                receiveBufferManager.WriteBuffer(receiveBuffer, 0, nCount);
                                // Wakes the processing thread, which waits on this lock whenever
                                // it lacks a full frame.
                                _LockReceiveBuffer.notify();
                            }
                        }
                    } catch (Exception e) {
                        try {
                            // Any read error, including the one from a closed socket, pauses 10 s
                            // before logging and rechecking _IsStartReceive.
                            Thread.sleep(10000L);
                        } catch (InterruptedException e1) {

                        }
                        myLog.WriteDebugMsg("StartReceive()：" + e.getMessage());
                    }
                }
            }
        });
        // A daemon thread does not keep the process alive.
        startThread.setDaemon(true);
        startThread.start();
    }


}
