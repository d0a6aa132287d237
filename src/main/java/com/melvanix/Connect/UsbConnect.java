/*
 * Talks to a HID-class USB device through Android's USB host API. The constructor stores the
 * device and UsbManager in static fields and turns on a length-prefixed packet mode for one
 * vendor/product ID pair. OpenConnect calls Init to claim the first HID interface and choose its
 * IN and OUT endpoints. It starts the receive and processing threads only if both endpoints were
 * found. SendSingleFrame splits each frame into 64-byte bulk transfers, and the receive thread
 * removes the length byte in that mode before appending the data to the shared receive buffer
 * under _LockReceiveBuffer.
 */
package com.melvanix.Connect;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.melvanix.Helper.Helper_String;
import com.melvanix.Protocol.BaseFrame;

/**
 * UsbConnect USB连接类
 * 主要用于建立USB连接，并监听该设备指令的返回数据，处理并拼接后，供下一层解析
 *
 */
public class UsbConnect extends BaseConnect {
    /** 读取事件等待时间 */
    private static final int READ_WAIT_MILLIS = 200;

    /**
     * These fields are static, so constructing another UsbConnect replaces the device and manager
     * that every instance uses.
     */
    private static UsbDevice device = null;
    private  static UsbManager  USBManager=null;
    boolean isConnect = false;

    UsbDeviceConnection mConnect;
    UsbEndpoint epIn;
    UsbEndpoint epOut;
    UsbInterface iface;

    public UsbConnect(UsbDevice _device, UsbManager _USBManager) {
        try
        {
            device=_device;
            USBManager=_USBManager;
            // This exact vendor/product pair selects lvMode, in which every 64-byte packet starts
            // with a byte giving its payload length.
            if(device.getVendorId()==0x1A86&&device.getProductId()==0xE429) {
                lvMode=true;
            }
        }
        catch (Exception ex) {
            // Reached when _device is null: the fields are still assigned, but getVendorId throws.
            myLog.WriteDebugMsg("串口初始化异常："+"并不存在当前串口号！");
        }
    }

    boolean lvMode=false;

    public boolean Init() {
        boolean ret= true;
        // The endpoints are cleared first so that OpenConnect's non-null check reflects only this
        // attempt.
        epIn=null;
        epOut=null;
        try {
            if (device == null) {
                return false;
            }
            iface = null;
            // Only the first interface of HID class is used; interfaces of other classes are
            // skipped.
            for (int i = 0; i < device.getInterfaceCount(); i++) {
                UsbInterface _iface = device.getInterface(i);
                if (_iface.getInterfaceClass() == UsbConstants.USB_CLASS_HID) {
                    iface = _iface;
                    break;
                }
            }
            if (iface == null) {
                Log.e("USB", "iface not found");
                return false;
            }

            // If openDevice returns null, the claimInterface call below throws and the catch makes
            // Init return false.
            mConnect = USBManager.openDevice(device);

            // Passing true asks Android to detach any kernel driver bound to the interface before
            // claiming it.
            if (!mConnect.claimInterface(iface, true)) {
                Log.e("USB", "iface claimInterface failed. " + iface.toString());
                mConnect.close();
                mConnect = null;
                return false;
            }

            // Every endpoint that is not IN is taken as OUT. With several endpoints in one
            // direction, the last one found wins.
            for (int i = 0; i < iface.getEndpointCount(); i++) {
                UsbEndpoint ep = iface.getEndpoint(i);


                if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
                    epIn = ep;
                } else {
                    epOut = ep;
                }
            }
        }
        catch (Exception ex) {
            ret = false;
            System.out.println("USB初始化异常："+ex.getMessage()+" || "+ex.getClass());
            ex.printStackTrace();
        }
        // true only means no exception occurred; it does not mean both endpoints were found.
        // OpenConnect checks those itself.
        return ret;
    }

    /**
     * 获取连接状态
     */
    @Override
    public Boolean IsConnected() {
        return isConnect;
    }


    @Override
    public Boolean OpenConnect() {
        try {
            // Init's return value is ignored. Success is judged only by both endpoints being
            // non-null.
            Init();

            if (epIn!=null && epOut!=null){
                _IsStartReceive=true;
                StartReceive();
                StartProcess();
                isConnect = true;
                return true;
            }
            return  false;
        } catch (Exception ex) {
            return false;
        }
    }


    @Override
    public void CloseConnect() {
        try {
            _IsStartReceive = false;
            isConnect = false;
            // When mConnect was never opened, this throws and the exception is swallowed. The
            // state flags above have already been cleared by then.
            mConnect.close();
            mConnect=null;
            epIn=null;
            epOut=null;
        } catch (Exception ex) {
        }
    }

    public Object sendLock = new Object();

    /**
     * MAX_PKG is the transfer size. MAX_PKG_LV leaves one byte of each packet for the length
     * prefix in lvMode.
     */
    private static final int MAX_PKG = 64;
    private static final int MAX_PKG_LV = 63;

    @Override
    public boolean SendSingleFrame(BaseFrame frame) {

        try {
            if (device != null) {
                byte[] sendBuffer;
                sendBuffer = frame.GetFreamData(false);
                Helper_String.PrintHexString(sendBuffer);

                synchronized (sendLock) {
                    try {
                        lastProcessFrame = null;  //先将最近一条指令重置为null
                        if (lvMode){
                            // Worked example: a 130-byte frame gives 130/63 = 2 with remainder 4,
                            // so 3 packets. They carry 63, 63 and 4 data bytes and are sent as 64,
                            // 64 and 5 bytes, counting the prefix.
                            int pkgCount = sendBuffer.length / MAX_PKG_LV;
                            if (sendBuffer.length % MAX_PKG_LV != 0) {
                                pkgCount++;
                            }
                            for (int i = 0; i < pkgCount; i++) {
                                byte[] singlePkg = new byte[MAX_PKG];
                                int singlePkgLgth = 0;
                                //完整包
                                if (i != pkgCount - 1) {
                                    singlePkgLgth = MAX_PKG_LV;
                                }
                                //非完整包
                                else {
                                    singlePkgLgth = sendBuffer.length - MAX_PKG_LV * i;
                                }
                                // 首字节为本包有效数据长度
                                System.arraycopy(sendBuffer, MAX_PKG_LV * i, singlePkg, 1, singlePkgLgth);
                                singlePkg[0]=(byte)singlePkgLgth;

                                // In lvMode, each packet after the first is preceded by a 15 ms
                                // pause.
                                if (i>0){
                                    Thread.sleep(15);
                                }
                                // A negative bulkTransfer result stops the rest of the frame and
                                // returns false. Packets already sent stay sent.
                                if (mConnect.bulkTransfer(epOut, singlePkg, singlePkgLgth+1, READ_WAIT_MILLIS) < 0) {
                                    return false;
                                }
                            }

                        } else {
                            // Worked example: a 130-byte frame gives 130/64 = 2 with remainder 2,
                            // so 3 packets of 64, 64 and 2 bytes with no prefix.
                            int pkgCount = sendBuffer.length / MAX_PKG;
                            if (sendBuffer.length % MAX_PKG != 0) {
                                pkgCount++;
                            }

                            for (int i = 0; i < pkgCount; i++) {
                                byte[] _singlePkg = new byte[MAX_PKG];
                                int _singlePkgLgth = 0;
                                //完整包
                                if (i != pkgCount - 1) {
                                    _singlePkgLgth = MAX_PKG;
                                }
                                //非完整包
                                else {
                                    _singlePkgLgth = sendBuffer.length - MAX_PKG * i;

                                }


                                System.arraycopy(sendBuffer, MAX_PKG * i, _singlePkg, 0, _singlePkgLgth);

                                // Only the used length is transferred, so the last packet is sent
                                // short rather than padded to 64 bytes.
                                if (mConnect.bulkTransfer(epOut, _singlePkg, _singlePkgLgth, READ_WAIT_MILLIS) < 0) {
                                    return false;
                                }
                            }
                        }


                    } catch (Exception ex) {
                        myLog.WriteDebugMsg("￥￥￥￥￥￥" + ex.getMessage());
                        return false;
                    }
                }
                // Transfer errors above are logged and make the method return false.
                myLog.WriteDebugMsg("Send："+Helper_String.PrintHexString(sendBuffer));
                return true;
            }
        } catch (Exception ex) {
            myLog.WriteDebugMsg("发送消息失败：" + ex.getMessage());
        }
        return false;
    }


    @Override
    public void StartReceive() {
        Thread thread=new Thread(new Runnable() {
            // Each receive thread has its own 64-byte packet array, matching MAX_PKG.
            byte[] recvData64 = new byte[64];

            @Override
            public void run() {
                while (_IsStartReceive && receiveThread == Thread.currentThread()) {
                    try {
                        // Waits up to 200 ms. A timeout or an error returns 0 or less, and the
                        // loop sleeps 10 ms and reads again.
                        int recvLgth = mConnect.bulkTransfer(epIn,recvData64,recvData64.length, READ_WAIT_MILLIS);
                        if (recvLgth<=0) {
                            Thread.sleep(10);
                            continue;
                        }

                        if (lvMode){
                            // In lvMode the first byte gives the payload length. It is clamped to
                            // 63 so the copy from offset 1 stays inside the 64-byte packet; for
                            // example, a header of 0x05 copies bytes 1 to 5.
                            recvLgth=recvData64[0]& 0xFF;
                            if (recvLgth > recvData64.length - 1) {
                                recvLgth = recvData64.length - 1;
                            }
                            System.arraycopy(recvData64,1,receiveBuffer,0,recvLgth);
                        } else {
                            System.arraycopy(recvData64,0,receiveBuffer,0,recvLgth);
                        }

                        // This sees 0 when an lvMode packet declares no payload, and such a packet
                        // is dropped.
                        if (recvLgth > 0) {
                            synchronized (_LockReceiveBuffer) {
                                // Same back-pressure as the other connections: the reader waits,
                                // up to 10 s per wait, until the buffer has room below
                                // MAX_BUFFER_LEN, then notifies one waiting thread.
                                while (receiveBufferManager.getDataCount() + recvLgth > MAX_BUFFER_LEN) {
                                    _LockReceiveBuffer.wait(10000);
                                }
                                Helper_String.PrintHexString(receiveBuffer);
                                receiveBufferManager.WriteBuffer(receiveBuffer, 0, recvLgth);
                                _LockReceiveBuffer.notify();
                            }
                        }

                    } catch (Exception ex) {
                        try {
                            // Any failure pauses the loop 10 s before it logs and retries.
                            Thread.sleep(10000);
                        } catch (InterruptedException e) {
                        }
                        myLog.WriteDebugMsg("StartReceive()："+ex.getMessage());
                    }
                }
            }
        });
        thread.setDaemon(true);
        receiveThread = thread;
        thread.start();
    }
}
