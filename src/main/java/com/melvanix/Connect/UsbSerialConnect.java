/*
 * Wraps a UsbSerialPort driver port. OpenConnect opens the port's USB device through the stored
 * UsbManager, sets the line parameters and starts the receive and processing threads.
 * SendSingleFrame writes each whole frame under sendLock. The receive thread appends whatever each
 * read returns to the shared receive buffer. The port and manager are static, so the most recently
 * constructed instance's values apply to all instances.
 */
package com.melvanix.Connect;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import com.melvanix.Helper.Helper_String;
import com.melvanix.Protocol.BaseFrame;
import com.melvanix.usbserial.driver.UsbSerialPort;

import java.io.IOException;

/**
 * UsbSerialConnect USB串口连接类
 * 主要用于建立串口连接，并监听该串口指令的返回数据，处理并拼接后，供下一层解析
 *
 */
public class UsbSerialConnect extends BaseConnect {
    /** 读取事件等待时间 */
    private static final int READ_WAIT_MILLIS = 200;

    private  static UsbManager  USBManager=null;
    private static UsbSerialPort sPort = null;

    int _BaudRate =115200;
    boolean _isOpen = false;

	/**接收缓冲区*/
	public int RCV_BUFF_LEN = 1;

	public UsbSerialConnect() {
	}

	/**
	 * 串口构造函数
	 *
	 */
	public UsbSerialConnect(UsbSerialPort _sPort, UsbManager _USBManager) {
        try {
            sPort=_sPort;
            USBManager=_USBManager;
        }
        catch (Exception ex) {
            myLog.WriteDebugMsg("串口初始化异常："+"并不存在当前串口号！");
        }
	}

	/**
	 * 连接是否已经成功
	 * @return
	 */
	public Boolean IsConnected() {
		return _isOpen;
	}

	/**
	 * 打开串口
	 */
	public Boolean OpenConnect() {
        boolean result=false;
		try {
            if (sPort!=null)
            {
                UsbDeviceConnection usbConnection = USBManager.openDevice(sPort.getDriver().getDevice());
                if (usbConnection != null) {
                    // If openDevice returns null, nothing is opened, no thread starts and result
                    // stays false.
                    sPort.open(usbConnection);
                    // The line settings passed are 115200 baud, 8 data bits, 1 stop bit and parity
                    // 0.
                    sPort.setParameters(115200, 8, 1, 0);
                    //启动数据接收线程
                    _IsStartReceive = true;
                    StartReceive();
                    StartProcess();
                    _isOpen=true;
                    result=true;
                }
            }
		} catch (Exception ex) {
			myLog.WriteDebugMsg("打开Usb异常："+ex.getMessage());
			// On failure the port is closed and the static sPort is cleared. Later sends then
			// return false until a new instance supplies a port.
			try {
				sPort.close();
			}
			catch (IOException exx) {}
			sPort=null;
		}
		return result;
	}

	/**
	 * 关闭串口
	 */
	public void CloseConnect() {
		try {
			_IsStartReceive = false;
			sPort.close();
			_isOpen=false;
		} catch (Exception ex) {
		}
	}

	public Object sendLock=new Object();

	/**
	 * 发送单个协议帧的数据
	 * @param frame
	 * @return
	 */
	public boolean SendSingleFrame(BaseFrame frame) {
		try
		{
			if (sPort != null)
			{
				//获取协议帧的字节
				byte[] sendBuffer;
				if (_Is485)
				{
					// In 485 mode the frame's control bit and address are set before encoding,
					// which changes the caller's frame object.
					frame._CW._CW_13 = "1";
					frame._Serial_Mac = __485Mac;
					sendBuffer = frame.GetFreamData(true);
				}
				else
				{
					sendBuffer = frame.GetFreamData(false);
				}
				Helper_String.PrintHexString(sendBuffer);
				synchronized(sendLock)
				{
                    try {
                        lastProcessFrame = null;  //先将最近一条指令重置为null

                        // Write timeout is 200 ms. An exception is logged, and the method
                        // returns false.
                        sPort.write(sendBuffer, READ_WAIT_MILLIS);

                    } catch (Exception ex) {
                        myLog.WriteDebugMsg("￥￥￥￥￥￥" + ex.getMessage());
                        return false;
					}
				}

                myLog.WriteDebugMsg("Send："+Helper_String.PrintHexString(sendBuffer));
				return true;
			}
		}
		catch (Exception ex) {
			myLog.WriteDebugMsg("发送消息失败："+ex.getMessage());
		}
		return false;
	}


	/**
	 * 数据接收线程，自动监听该串口的返回数据
	 */
	public void StartReceive() {
		Thread thread=new Thread(new Runnable(){
			@Override
			public void run() {
				while (_IsStartReceive && receiveThread == Thread.currentThread()) {
					try {
						// Each read overwrites receiveBuffer from index 0, and only the first
						// recvLgth bytes are appended below. A result of 0 or less leads to a 30
						// ms sleep.
						int recvLgth = sPort.read(receiveBuffer, READ_WAIT_MILLIS);
						if (recvLgth <= 0) {
							Thread.sleep(30);
						}
						if (recvLgth > 0) {
							synchronized (_LockReceiveBuffer) {
								// The reader waits, up to 10 s per wait, until the shared buffer
								// has room for recvLgth more bytes within MAX_BUFFER_LEN.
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
