/*
 * Opens a serial link through AndroidLink, encodes outgoing protocol frames and runs a daemon
 * thread that moves incoming bytes into the receive buffer shared with BaseConnect's processing
 * side. OpenConnect creates serialPort and starts both the receive and processing threads, so it
 * must succeed before sends or reads do anything. Sends and the receive loop use separate locks:
 * sendLock for writes and _LockReceiveBuffer for the shared buffer. CloseConnect clears
 * _IsStartReceive, and the receive loop exits at its next check.
 */
package com.melvanix.Connect;

import com.clouiotech.port.x3a.lib.AndroidLink;
import com.melvanix.Helper.Helper_String;
import com.melvanix.Protocol.BaseFrame;

/**
 * SerialConnect串口连接类
 * 主要用于建立串口连接，并监听该串口指令的返回数据，处理并拼接后，供下一层解析
 *
 */
public class SerialConnect extends BaseConnect {
    AndroidLink serialPort;

    String _PortName = "";
    int _BaudRate =115200;
    boolean _isOpen = false;

	/**接收缓冲区*/
	public int RCV_BUFF_LEN = 1;

	public SerialConnect() {
	}

	/**
	 * 串口构造函数
	 * 
	 * @param portName 串口名称 如：com1，com2，...
	 * @param bandRate 波特率
	 */
	public SerialConnect(String portName, Integer bandRate) {
		this._PortName = portName;
		this._BaudRate = bandRate;
		// OpenConnect passes _ConnectName to AndroidLink.open, not the separate fields; for
		// example, "com1" with 115200 gives "com1:115200".
		this._ConnectName = portName + ":" + bandRate;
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
            //打开串口
            serialPort = new AndroidLink();
            // A new AndroidLink is created on every open. The threads start and _isOpen becomes
            // true only when open reports success.
            result=serialPort.open(_ConnectName);
			if(result) {
				//启动数据接收线程
				_IsStartReceive = true;
				StartReceive();
				StartProcess();

				_isOpen=true;
			}
		} catch (Exception ex) {
			myLog.WriteDebugMsg("打开串口异常："+ex.getMessage());
			// On an exception, _isOpen keeps its previous value and no thread is started.
			return false;
		}
		return result;
	}

	/**
	 * 关闭串口
	 */
	public void CloseConnect() {
		try {
			_IsStartReceive = false;
			serialPort.close();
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
			if (serialPort != null)
			{
				//获取协议帧的字节
				byte[] sendBuffer;
				if (_Is485)
				{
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
                        // lastProcessFrame is reset and the bytes are written under the same lock,
                        // so two senders cannot interleave a reset with the other's write.
                        lastProcessFrame = null;  //先将最近一条指令重置为null
                        serialPort.write(sendBuffer, 0, sendBuffer.length);
                    } catch (Exception ex) {
                        myLog.WriteDebugMsg("Send Exception: " + ex.getMessage());
                        return false;
					}
				}

                myLog.WriteDebugMsg("Send: "+Helper_String.PrintHexString(sendBuffer));
				return true;
			}
		}
		catch (Exception ex) {
			myLog.WriteDebugMsg("Send Exception: "+ex.getMessage());
		}
		return false;
	}


	/**
	 * 数据接收线程，自动监听该串口的返回数据
	 */
	public void StartReceive() {
		Thread thread=new Thread(new Runnable() {
			@Override
			public void run() {
				// A loop keeps running only while its thread is the current receiveThread, so
				// calling StartReceive again retires the old loop after its pending read.
				while (_IsStartReceive && receiveThread == Thread.currentThread()) {
					try {
						int recvLgth = serialPort.read(receiveBuffer,0, receiveBuffer.length);
						if (recvLgth <= 0) {
							Thread.sleep(30);
						}
						if (recvLgth > 0) {
							synchronized (_LockReceiveBuffer) {
								// The reader blocks, up to 10 s per wait, until the shared buffer
								// has room for recvLgth more bytes within MAX_BUFFER_LEN. The
								// notify below then wakes one thread waiting on the same lock.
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
							// Any failure pauses the loop 10 s before it logs and retries, so a
							// lasting error does not spin the CPU.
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
