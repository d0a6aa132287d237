/*
 * Keeps reader connections in one static map, HP_CONNECT, keyed by the exact name string the
 * caller passes, and drives every operation through that map. Each Create…Conn method builds a
 * transport-specific BaseConnect and opens it. It then registers the connection under its name and
 * keeps it only if CheckConnect gets a base-band version reply; otherwise it closes and
 * unregisters it. USB and Bluetooth discovery fill parallel static lists of device objects and
 * display strings, and those strings later serve as keys for permission requests and connections,
 * so discovery must run first. Command methods share one pattern: build a protocol frame, send it
 * on the named connection, wait for a reply of the same frame class, and return that reply's text
 * or a default. Firmware upgrade, raw custom commands, device search and a TCP listener are
 * layered on the same map.
 */
package com.melvanix;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.melvanix.Connect.BT4Connect;
import com.melvanix.Connect.BaseConnect;
import com.melvanix.Connect.Listener;
import com.melvanix.Connect.SerialConnect;
import com.melvanix.Connect.TcpConnect;
import com.melvanix.Connect.UsbConnect;
import com.melvanix.Connect.UsbSerialConnect;
import com.melvanix.Helper.Helper_HexDump;
import com.melvanix.Helper.Helper_Protocol;
import com.melvanix.Helper.Helper_String;
import com.melvanix.Helper.MyLog;
import com.melvanix.Interface.IAsynchronousMessage;
import com.melvanix.Interface.ISearchDevice;
import com.melvanix.Protocol.BaseFrame;
import com.melvanix.Protocol.Frame_0001_09;
import com.melvanix.Protocol.Frame_0001_1E;
import com.melvanix.Protocol.Frame_0001_52;
import com.melvanix.Protocol.Frame_0001_53;
import com.melvanix.Protocol.Frame_0010_00;
import com.melvanix.Protocol.Frame_0010_01;
import com.melvanix.Protocol.Frame_0010_02;
import com.melvanix.Protocol.Frame_0010_03;
import com.melvanix.Protocol.Frame_0010_04;
import com.melvanix.Protocol.Frame_0010_09;
import com.melvanix.Protocol.Frame_0010_0B;
import com.melvanix.Protocol.Frame_0010_0C;
import com.melvanix.Protocol.Frame_0010_10;
import com.melvanix.Protocol.Frame_0010_11;
import com.melvanix.Protocol.Frame_0010_12;
import com.melvanix.Protocol.Frame_0010_13;
import com.melvanix.Protocol.Frame_0010_14;
import com.melvanix.Protocol.Frame_0010_40;
import com.melvanix.Protocol.Frame_0010_41;
import com.melvanix.Protocol.Frame_0010_42;
import com.melvanix.Protocol.Frame_0010_43;
import com.melvanix.Protocol.Frame_0010_50;
import com.melvanix.Protocol.Frame_0010_51;
import com.melvanix.Protocol.Frame_0010_52;
import com.melvanix.Protocol.Frame_0010_53;
import com.melvanix.Protocol.Frame_0010_E0;
import com.melvanix.Protocol.Frame_0010_E1;
import com.melvanix.Protocol.Frame_0010_FF;
import com.melvanix.Protocol.Frame_0100_01;
import com.melvanix.Protocol.Frame_0101_00;
import com.melvanix.Protocol.Frame_0101_05;
import com.melvanix.usbserial.driver.UsbSerialDriver;
import com.melvanix.usbserial.driver.UsbSerialPort;
import com.melvanix.usbserial.driver.UsbSerialProber;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RFIDReader {

    private static final String TAG = "RFIDReader";
    private static final String ACTION_USB_PERMISSION = "com.hopeland.rfid.USB_PERMISSION";

    /**
     * Default result of configuration queries when no reply frame arrives; the tag read/write
     * methods return an empty string instead.
     */
    private static final String _GetError = "Failed to get!";
    /**
     * Firmware file read by UpdateSoft when it is given an empty path.
     */
    private static final String _UpdateFilePath = "/data/app/R2000_D2_4S4B.bin";

    /************************关闭侦听时，是否同时关闭子连接*************************/
    public static Boolean ISCLOSE_LISTENER_CHILD_CONNECT = true;

	/***********************连接对象管理***************************/
    public static HashMap<String, BaseConnect> HP_CONNECT = new HashMap<String, BaseConnect>();

    /**
     * Upper bound checked by every Create…Conn method: a new name is refused only once the map
     * already holds more than this many entries.
     */
    public static int MAX_CONNCET_COUNT=200;

    /********************标签操作类***********************************/

    /**
     * 超高频
     */
    public static Tag6C _Tag6C = new Tag6C();

    /**
     * 超高频
     */
    public static Tag6B _Tag6B = new Tag6B();

    /**
     * 超高频
     */
    public static TagGB _TagGB = new TagGB();

    /**
     * 军标
     */
    public static TagGJB _TagGJB = new TagGJB();

    /**
     * 配置类
     */
    public static ReaderConfig _Config = new ReaderConfig();
    
    /**
     * 高频
     */
    public static CL06EX _HF= new CL06EX();
    
    /***********************************************************/

    /**
     * 设备搜索类
     */
    public static DeviceSearch _DeviceSearch = null;

    /*************************************************************/


    /**
     * 对外监听对象
     */
    public static  Listener LISTENER;



    /**
     * 创建TCP连接
     * @param TCPConnectName IP:PORT
     * @param _myLog 异步消息实现接口
     * @return true连接成功；false连接失败
     */
    public static boolean CreateTcpConn(String TCPConnectName, IAsynchronousMessage _myLog) {
        try {
        	// Refuse a name already in the map, so one name never maps to two open connections.
        	if (HP_CONNECT.containsKey(TCPConnectName) || HP_CONNECT.size() > MAX_CONNCET_COUNT) {
				return false;
			}
            // The split uses the last colon, so for a name ending in ":9090" the port is 9090 and
            // everything before that colon, colons included, becomes the host.
            int SplitIndex = TCPConnectName.lastIndexOf(":");

            String host = TCPConnectName.substring(0, SplitIndex);
            String port = TCPConnectName.substring(SplitIndex + 1, TCPConnectName.length());
            // A port text that is not a number makes parseInt throw, and the catch below turns
            // that into false.
            BaseConnect _BaseConnect = new TcpConnect(host, Integer.parseInt(port));
            _BaseConnect.myLog = _myLog;
            if (_BaseConnect.OpenConnect() == true) {
                // Registered before the check because CheckConnect is given only the name; on a
                // failed check CloseConn both closes the connection and removes it from the map.
                HP_CONNECT.put(TCPConnectName, _BaseConnect);
                if (CheckConnect(TCPConnectName))
                    return true;
                else {
                    CloseConn(TCPConnectName);
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * 创建串口连接
     * @param SerialConnectName 端口号:波特率
     * @param _myLog 异步消息实现接口
     * @return true连接成功；false连接失败
     */
    public static boolean CreateSerialConn(String SerialConnectName, IAsynchronousMessage _myLog) {
        try {
            if (HP_CONNECT.containsKey(SerialConnectName) || HP_CONNECT.size() > MAX_CONNCET_COUNT) {
                return false;
            }
            // Expected form is port:baud, for example "<port>:115200"; a name without a colon
            // makes index 1 throw, which returns false.
            String[] ArraySerialConnectName = SerialConnectName.split(":");

            SerialConnect _BaseConnect = new SerialConnect(ArraySerialConnectName[0], Integer.valueOf(ArraySerialConnectName[1]));
            _BaseConnect.myLog = _myLog;
            // 校验模组
            if (_BaseConnect.OpenConnect() == true) {
                HP_CONNECT.put(SerialConnectName, _BaseConnect);
                if (CheckConnect(SerialConnectName))
                    return true;
                else {
                    CloseConn(SerialConnectName);
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception ex) {
            return false;
        }
    }


    /**
     * 创建485连接
     * @param _485ConnectName MAC:端口号:波特率
     * @param _myLog 异步消息实现接口
     * @return true连接成功；false连接失败
     */
    public static boolean Create485Conn(String _485ConnectName, IAsynchronousMessage _myLog) {
        try {
            if (HP_CONNECT.containsKey(_485ConnectName) || HP_CONNECT.size() > MAX_CONNCET_COUNT) {
                return false;
            }
            // Expected form is address:port:baud; element 0 is the bus address, and elements 1 and
            // 2 are the serial port and baud rate.
            String[] ArraySerialConnectName = _485ConnectName.split(":");

            BaseConnect _BaseConnect = new SerialConnect(ArraySerialConnectName[1], Integer.valueOf(ArraySerialConnectName[2]));

            _BaseConnect.myLog = _myLog;
            // Both fields are set before OpenConnect so the connection is already in 485 mode with
            // its address when it opens.
            _BaseConnect._Is485 = true;
            // Byte.parseByte rejects values above 127, so larger addresses are shifted into the
            // signed byte range: "200" gives 200 - 256 = -56, the byte whose bits are 0xC8.
            // Negative text passes straight through Byte.parseByte.
            if (Integer.valueOf(ArraySerialConnectName[0]) > 127) {
                _BaseConnect.__485Mac = (byte) (Integer.parseInt(ArraySerialConnectName[0]) - 256);
            } else {
            	_BaseConnect.__485Mac = Byte.parseByte(ArraySerialConnectName[0]);
            }

            // 校验模组
            if (_BaseConnect.OpenConnect() == true) {
                HP_CONNECT.put(_485ConnectName, _BaseConnect);
                if (CheckConnect(_485ConnectName))
                    return true;
                else {
                    CloseConn(_485ConnectName);
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception ex) {
            return false;
        }
    }
    

    /**
     * 扫描USB串口设备；需要传入UsbManager对象
     */
    private static final List<UsbSerialPort> UsbSerialDeviceList = new ArrayList<UsbSerialPort>();
    /**
     * 扫描出来的USB串口设备，转换成字符串列表
     */
    private static final List<String> UsbSerialDevicelistStr = new ArrayList<String>();
    
    /**
     * 扫描USB串口设备
     * @param usbManager UsbManager对象
     * @return USB串口设备对象列表
     */
    public static List<UsbSerialPort> GetUSBSerialList(UsbManager usbManager) {
    	// Returns this shared static list itself, so a later call clears and refills the list a
    	// caller may still be holding.
    	UsbSerialDeviceList.clear();
		try {
			// Stored for later use by GetUsbPermission, CreateUsbConn and the USB serial creators;
			// one of the two scan methods must run before any of those.
			RFIDReader.usbManager=usbManager;
			// Fixed one-second pause before probing; every scan call blocks the calling thread at
			// least this long.
			SystemClock.sleep(1000);

			final List<UsbSerialDriver> drivers = UsbSerialProber.getDefaultProber().findAllDrivers(usbManager);

	        for (final UsbSerialDriver driver : drivers) {
	        	final List<UsbSerialPort> ports = driver.getPorts();
	        	// Every port of every driver is added in probe order, so a multi-port device
	        	// contributes one entry per port.
	        	UsbSerialDeviceList.addAll(ports);
	        }
		} catch (Exception ex) {
			// A probe failure leaves whatever ports were added before it and still returns the
			// list.
			;
		}
		
		return UsbSerialDeviceList;
	}

    /**
     * 扫描USB串口设备对象，转换字符串列表
     * @param ulist USB串口设备对象列表
     * @return 返回USB串口设备字符串列表
     */
	public static List<String> GetUsbSerialDeviceStrList(List<UsbSerialPort> ulist) {
		// Entry i of this string list describes entry i of the list passed in. The permission and
		// connection lookups index UsbSerialDeviceList with positions found here, so the argument
		// must be the list returned by GetUSBSerialList.
		UsbSerialDevicelistStr.clear();
		try {
			for (UsbSerialPort usp : ulist) {
				UsbDevice device=usp.getDriver().getDevice();
				// The IDs are cast to short before hex formatting, so only their low 16 bits
				// appear in the text.
				String dstr = String.format("VID_%s PID_%s", Helper_HexDump.toHexString((short)device.getVendorId()), Helper_HexDump.toHexString((short)device.getProductId()));
	            // Result has the shape {deviceName#VID_xxxx PID_xxxx}. Ports of the same device
	            // produce identical strings, and indexOf later resolves such a string to the first
	            // of them.
	            dstr = "{" + device.getDeviceName() + "#" + dstr + "}";
				UsbSerialDevicelistStr.add(dstr);
			}
		} catch (Exception ex) {
			;
		}
		
		return UsbSerialDevicelistStr;
	}

    /**
     * 扫描USB HID设备
     */
    private static final List<UsbDevice> UsbHidDeviceList = new ArrayList<UsbDevice>();
    /**
     * 扫描出来的USB HID设备，转换成字符串列表
     */
    private static final List<String> UsbHidDevicelistStr = new ArrayList<String>();

    /**
     * Shared by the USB scan, permission and connect methods; stays null until a scan method
     * stores one.
     */
    private static UsbManager usbManager = null;

	/**
	 * 扫描USB HID设备
	 * @param usbManager UsbManager对象
	 * @return USB HID设备列表
	 */
	public static List<UsbDevice> GetUSBHIDList(UsbManager usbManager) {
    	// Same shared-list behaviour as GetUSBSerialList: the returned object is this static list.
    	UsbHidDeviceList.clear();
		try {
			RFIDReader.usbManager=usbManager;
			SystemClock.sleep(1000);

			for (UsbDevice ud : RFIDReader.usbManager.getDeviceList().values()) {
				int vid=ud.getVendorId();
		        int pid=ud.getProductId();
				// Only devices whose vendor and product IDs match one of these three pairs are
				// kept; every other attached USB device is skipped.
				if ((vid == 0x2121 && pid == 0x8633) ||
					(vid == 0x0E8D && pid == 0x201D) ||
					(vid == 0x1A86 && pid == 0xE429)) {
					UsbHidDeviceList.add(ud);
	        	}
	        }
		} catch (Exception ex) {
			;
		}
		
		return UsbHidDeviceList;
	}

    /**
     * 扫描USB HID设备转换为字符串列表
     * @param ulist USB HID对象列表
     * @return 返回UsbHIDDevicelistStr对象
     */
	public static List<String> GetUsbHIDDeviceStrList(List<UsbDevice> ulist) {
    	// Keeps positions aligned with the list passed in, which must be the list from
    	// GetUSBHIDList for GetUsbHIDPermission and CreateUsbConn to find the right device.
    	UsbHidDevicelistStr.clear();
		try {
			for (UsbDevice device : ulist) {
				String dstr = String.format("VID_%s PID_%s", Helper_HexDump.toHexString((short)device.getVendorId()), Helper_HexDump.toHexString((short)device.getProductId()));
	            dstr = "{" + device.getDeviceName() + "#" + dstr + "}";
	            UsbHidDevicelistStr.add(dstr);
            }
		} catch (Exception ex) {
			;
		}
		
		return UsbHidDevicelistStr;
	}


    /**
     * 获取USB权限
     * @param context 窗体/Activity/Service等对象
     * @param device USB设备对象
     * @return 获取结果
     */
    public static boolean GetUsbPermission(final Context context,UsbDevice device) {
		
		// Lock shared between the waiting caller and the receiver; the one-element array lets the
		// anonymous receiver write the result back to this method.
		final Object sync = new Object();
    	final boolean[] reqsuccess = {false};
    	BroadcastReceiver usbReceiver = new BroadcastReceiver() {
    			// Runs on receiverThread, because the receiver is registered with that thread's
    			// Handler, so it is delivered even while the calling thread sits blocked in
    			// sync.wait.
    			public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (ACTION_USB_PERMISSION.equals(action)) {
                    // Unregistering and quitting the looper make each receiver handle a single
                    // permission answer; Looper.myLooper() here is receiverThread's looper, so the
                    // helper thread ends after this broadcast.
                    context.unregisterReceiver(this);
                    Looper.myLooper().quit();
                    synchronized (this) {
                        UsbDevice usbdevice = (UsbDevice)intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        // A grant counts only when the broadcast also carries the device; a grant
                        // with no device leaves the result false.
                        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                            if (usbdevice != null) {
                                Log.e(TAG, usbdevice.getDeviceName() + "已获取USB权限");
                                reqsuccess[0] = true;
                            }
                        }
                        else {
                        	reqsuccess[0] = false;
                        	Log.e(TAG, "USB权限已被拒绝，Permission denied for device" + usbdevice);
                        }

                        // Wakes the caller blocked below; the result is written before this
                        // notify.
                        synchronized (sync) {
                        	// 解除阻塞锁
                            sync.notifyAll();
                        }
                    }
                }
            }
        };


    	// A dedicated thread and looper for the receiver, so delivery does not depend on the
    	// caller's thread being free.
    	final HandlerThread receiverThread = new HandlerThread(TAG);
    	receiverThread.start();
    	context.registerReceiver(usbReceiver, new IntentFilter(ACTION_USB_PERMISSION), null, new Handler(receiverThread.getLooper()));

    	// The broadcast intent carries only the action string, which the IntentFilter above
    	// matches.
    	PendingIntent pi = PendingIntent.getBroadcast(
                context, 0, new Intent(ACTION_USB_PERMISSION), 0);
    	
    	Log.e(TAG, device.getDeviceName() + "已找到身份证USB");
        //判断是否已经获得USB权限
        if (usbManager.hasPermission(device)) {
        	Log.e(TAG, device.getDeviceName() + "已获取过USB权限");
        	receiverThread.quit();
        	return true;
        } else {
        	Log.e(TAG, device.getDeviceName() + "请求获取USB权限");
            // The system answers asynchronously through the PendingIntent, which reaches the
            // receiver registered above.
            usbManager.requestPermission(device, pi);
            try {
            	// 阻塞等待，直到线程被唤醒
            	synchronized (sync) {
            		// 线程阻塞，并指定60秒后自动解除阻塞状态
					sync.wait(10*6000); 
				}
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            
			// Holds true only if the receiver saw a grant that carried a device before the wait
			// ended.
			return reqsuccess[0];
        }
    }   
    
    /**
     * 获取USB串口设备权限
     * @param Context Activity等窗体对象
     * @param devicestr USB设备拼接字符串
     * @return 获取结果
     */
    public static boolean GetUsbSerialPermission(final Context Context,String devicestr) {
		
		// The string must be one produced by GetUsbSerialDeviceStrList from the current scan;
		// anything else returns false without asking.
		if (UsbSerialDevicelistStr.contains(devicestr) == false)
			return false;
		else
		{
			int index=UsbSerialDevicelistStr.indexOf(devicestr);
			// The position in the string list selects the port, and its driver's UsbDevice is what
			// permission is requested for.
			UsbDevice device=UsbSerialDeviceList.get(index).getDriver().getDevice();
			return GetUsbPermission(Context, device);
		}
    }   
    
    /**
     * 获取USB HID设备权限
     * @param Context Activity等窗体对象
     * @param devicestr USB设备拼接字符串
     * @return 获取结果
     */
  public static boolean GetUsbHIDPermission(final Context Context,String devicestr) {
		
		// Same lookup as GetUsbSerialPermission, against the HID lists.
		if (UsbHidDevicelistStr.contains(devicestr) == false)
			return false;
		else
		{
			int index=UsbHidDevicelistStr.indexOf(devicestr);
			UsbDevice device=UsbHidDeviceList.get(index);
			return GetUsbPermission(Context, device);
		}
    }   
    
        /**
     * 创建USB连接
     * @param USBConnectName USB设备拼接字符串
     * @param _myLog 异步消息实现接口
     * @return 创建结果
     */
    public static boolean CreateUsbConn(String USBConnectName, IAsynchronousMessage _myLog) {
        boolean res=false;
        try {
            // Same duplicate-name and count guard as the other creators; the name must also be a
            // string from the current HID scan.
            if (HP_CONNECT.containsKey(USBConnectName) || HP_CONNECT.size() > MAX_CONNCET_COUNT) {
                return false;
            }
            if (UsbHidDevicelistStr.contains(USBConnectName)) {
            	int index=UsbHidDevicelistStr.indexOf(USBConnectName);
            	UsbDevice device=UsbHidDeviceList.get(index);
            	
            	// Built with the UsbManager saved by the scan, so permission for the device should
            	// already be granted through GetUsbHIDPermission.
            	BaseConnect _BaseConnect = new UsbConnect(device,usbManager);
            	_BaseConnect.myLog = _myLog;
            	
                // When OpenConnect fails, res stays false and nothing is registered.
                if (_BaseConnect.OpenConnect() == true) {
                    HP_CONNECT.put(USBConnectName, _BaseConnect);
                    if (CheckConnect(USBConnectName))
                    	res = true;
                    else {
                        CloseConn(USBConnectName);
                        return false;
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception during open or check leaves res false; a connection that was already
            // registered stays in the map in that case.
            ;
        }
        
        return res;
    }
    
    /**
     * 创建USB串口连接
     * @param USBConnectName USB设备拼接字符串
     * @param _myLog 异步消息实现接口
     * @return 创建结果
     */
    public static boolean CreateUsbSerialConn(String USBConnectName, IAsynchronousMessage _myLog) {
    	boolean res=false;
        try {
            if (HP_CONNECT.containsKey(USBConnectName) || HP_CONNECT.size() > MAX_CONNCET_COUNT) {
            	return false;
            }
            // A name not produced by the current serial scan is not an error; the method just
            // returns false.
            if (UsbSerialDevicelistStr.contains(USBConnectName)) {
            	int index=UsbSerialDevicelistStr.indexOf(USBConnectName);
            	UsbSerialPort port=UsbSerialDeviceList.get(index);
            	
            	BaseConnect _BaseConnect = new UsbSerialConnect(port,usbManager);
                _BaseConnect.myLog = _myLog;
            	
                if (_BaseConnect.OpenConnect() == true) {
                    HP_CONNECT.put(USBConnectName, _BaseConnect);
                    if (CheckConnect(USBConnectName))
                    	res = true;
                    else {
                        CloseConn(USBConnectName);
                        return false;
                    }
                }
            }
        } catch (Exception ex) {
            ;
        }
        
        return res;
    }
    
    /**
     * 创建USB485连接
     * @param _485ConnectName MAC:USB设备拼接字符串
     * @param _myLog 异步消息实现接口
     * @return 创建结果
     */
    public static boolean CreateUsb485Conn(String _485ConnectName, IAsynchronousMessage _myLog) {
    	boolean res=false;
        try {
            if (HP_CONNECT.containsKey(_485ConnectName) || HP_CONNECT.size() > MAX_CONNCET_COUNT) {
                return false;
            }
            // Expected form is address:usbstring; element 1 must match a scan string exactly, and
            // any text after a further colon is ignored.
            String[] ArraySerialConnectName = _485ConnectName.split(":");
            String USBConnectName=ArraySerialConnectName[1];
            if (UsbSerialDevicelistStr.contains(USBConnectName)) {
            	int index=UsbSerialDevicelistStr.indexOf(USBConnectName);
            	UsbSerialPort port=UsbSerialDeviceList.get(index);
            	
            	BaseConnect _BaseConnect = new UsbSerialConnect(port,usbManager);
            	// Same mapping of addresses above 127 into a signed byte as Create485Conn: "255"
            	// becomes -1.
            	if (Integer.valueOf(ArraySerialConnectName[0]) > 127) {
            		_BaseConnect.__485Mac = (byte) (Integer.parseInt(ArraySerialConnectName[0]) - 256);
                } else {
                	_BaseConnect.__485Mac = Byte.parseByte(ArraySerialConnectName[0]);
                }
            	_BaseConnect._Is485 = true;
                _BaseConnect.myLog = _myLog;
                
                if (_BaseConnect.OpenConnect() == true) {
                    HP_CONNECT.put(_485ConnectName, _BaseConnect);
                    if (CheckConnect(_485ConnectName))
                    	res = true;
                    else {
                        CloseConn(_485ConnectName);
                        return false;
                    }
                }
            }
        } catch (Exception ex) {
            ;
        }
        
        return res;
    }

    // region 蓝牙操作
    /**
     * 蓝牙对象
     */
    static BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    /**
     * 当前获取的蓝牙列表（BluetoothDevice）
     */
    private static final List<BluetoothDevice> BluetoothDeviceList = new ArrayList<BluetoothDevice>();

    /**
     * 当前获取的蓝牙列表（字符串）
     */
    private static final List<String> BluetoothDevicelistStr = new ArrayList<String>();

    /**
     * 判断是否支持蓝牙
     * @return 判断结果
     */
    public static boolean isSupportBluetooth()
    {
        // Null means the device has no Bluetooth adapter; the other Bluetooth methods need a
        // non-null adapter.
        return bluetoothAdapter != null;
    }

    /**
     * 打开蓝牙
     */
    public static void OpenBluetooth()
    {
        try
        {
            // Enables and starts discovery only when the adapter is currently off; when it is
            // already on, nothing happens, discovery included.
            if( bluetoothAdapter != null && bluetoothAdapter.isEnabled() == false)
            {
                bluetoothAdapter.enable();
                // Called right after enable() without waiting for the adapter to report that it is
                // on, so any failure here is swallowed by the catch.
                bluetoothAdapter.startDiscovery();
            }
        }
        catch (Exception ex)
        {

        }
    }

    /**
     * 关闭蓝牙
     */
    public static void CloseBluetooth()
    {
        try
        {
            if( bluetoothAdapter != null && bluetoothAdapter.isEnabled())
            {
                // Discovery is cancelled before the adapter is turned off.
                bluetoothAdapter.cancelDiscovery();
                bluetoothAdapter.disable();
            }
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * 获取蓝牙列表，列表修改后，需要再次获取
     * @return 蓝牙列表（字符串）
     */
    public static List<String> GetBT4DeviceStrList()
    {
        // Only bonded (paired) devices are listed, and both parallel lists are rebuilt together so
        // position i in one matches position i in the other.
        BluetoothDeviceList.clear();
        BluetoothDevicelistStr.clear();
        // Called directly on the adapter, so this requires isSupportBluetooth() to be true.
        Set<BluetoothDevice> _BluetoothDeviceList = bluetoothAdapter.getBondedDevices();

        if(_BluetoothDeviceList.size() > 0)
        {
            for(BluetoothDevice btd : _BluetoothDeviceList)
            {
                try {
                    BluetoothDeviceList.add(btd);
                    // The device name is the key later passed to CreateBT4Conn; two bonded devices
                    // with the same name map to the first one found.
                    BluetoothDevicelistStr.add(btd.getName());
                }
                catch (Exception ex)
                {

                }
            }

        }

        return BluetoothDevicelistStr;
    }

    /**
     * 连接蓝牙
     * @param BT4ConnectName  蓝牙名称字符串
     * @param _myLog 异步消息实现接口
     * @return 创建结果
     */
    public static boolean CreateBT4Conn(String BT4ConnectName, IAsynchronousMessage _myLog)
    {
        boolean res=false;
        try {
            if (HP_CONNECT.containsKey(BT4ConnectName) || HP_CONNECT.size() > MAX_CONNCET_COUNT) {
                return false;
            }
            // The name must come from the most recent GetBT4DeviceStrList call.
            if (BluetoothDevicelistStr.contains(BT4ConnectName)) {

                int di = BluetoothDevicelistStr.indexOf(BT4ConnectName);
                BluetoothDevice btd = BluetoothDeviceList.get(di);
                if(btd != null)
                {
                    BaseConnect _BaseConnect = new BT4Connect(btd);
                    _BaseConnect.myLog = _myLog;

                    if (_BaseConnect.OpenConnect() == true) {
                        HP_CONNECT.put(BT4ConnectName, _BaseConnect);
                        if (CheckConnect(BT4ConnectName))
                            res = true;
                        else {
                            CloseConn(BT4ConnectName);
                            return false;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ;
        }

        return res;
    }

    // endregion 蓝牙操作


    /**
     * 设置异步消息监听对象
     * @param connectName 连接名称
     * @param _myLog 异步消息实现接口
     * @return 设置结果
     */
    public static boolean setAsynchronousMessage(String connectName, IAsynchronousMessage _myLog)
	{
        // Holding the map lock makes the lookup and the callback swap one step with respect to
        // CloseConn and CloseAllConnect.
        synchronized (HP_CONNECT) {
            try {
                if (!HP_CONNECT.containsKey(connectName)) {
                    return false;
                }

                // Only the callback of an existing connection is replaced; the connection itself
                // is left open.
                HP_CONNECT.get(connectName).myLog = _myLog;
                return true;
            } catch (Exception ex) {
                MyLog.P("CloseConn() 发生异常：" + ex.getMessage());
                return false;
            }
        }
	}

    //校验连接
    public static Boolean CheckConnect(String connectName) {
    	Boolean ret=false;
    	
    	// Up to three attempts: the first version text starting with "V" passes at once, while
    	// exceptions and other replies move on to the next attempt; after three misses the result
    	// is false.
    	for (int i=0;i<3;i++) {
    		try {
                // 获取基带软件版本,以验证当前所连接的模组是否正确
                String bbVersion = Param_Option.GetReaderBaseBandSoftVersion(connectName);
    			if (bbVersion.startsWith("V"))
    				return true;
            } catch (Exception ex) {
            	ex.printStackTrace();
            }
    	}
    	
    	return ret;
    }
    
    
    /**
     * 关闭连接
     * @param connectName 连接名称
     */
    public static void CloseConn(String connectName)
    {
        // The close and the removal happen under one lock, so other locked methods never see a
        // closed connection still in the map.
        synchronized (HP_CONNECT) {

            try {
                if (HP_CONNECT.containsKey(connectName)) {
                    HP_CONNECT.get(connectName).CloseConnect();
                    HP_CONNECT.remove(connectName);
                }
            } catch (Exception ex) {
                MyLog.P("CloseConn() 发生异常：" + ex.getMessage());
            }
        }
    }
    
    /**
     * 关闭所有连接
     */
    public static void CloseAllConnect() {
        synchronized (HP_CONNECT) {
            try {
                // If any CloseConnect throws, the remaining connections are not closed and the map
                // is not cleared, because the exception leaves the loop for the catch.
                for (Map.Entry<String, BaseConnect> entry : RFIDReader.HP_CONNECT.entrySet()) {
                    entry.getValue().CloseConnect();
                }
                HP_CONNECT.clear();
            } catch (Exception ex) {
                MyLog.P("CloseAllConn() 发生异常：" + ex.getMessage() + "");
            }
        }
    }


    /**
     * 停止操作
     * @param connectName 连接名称
     * @return 操作结果
     */
    public static String Stop(String connectName)
    {
        // Commands need a registered name: for an unknown name get() returns null and the send
        // throws NullPointerException to the caller, since most command methods have no catch.
        String ret = "";
        Frame_0010_FF _Frame = new Frame_0010_FF();
        HP_CONNECT.get(connectName).SendSingleFrame(_Frame);

        // The wait matches the reply by frame class; with no reply it returns null and the result
        // stays empty.
        Frame_0010_FF _Frame_Rec = (Frame_0010_FF) HP_CONNECT.get(connectName).WaitResponse(Frame_0010_FF.class);

        if(_Frame_Rec != null)
        {
            ret = _Frame_Rec.GetReturnData();
        }

        return ret;
    }    

    /**
     * 读取EPC码
     * @param connectName 连接名称
     * @param OPS 操作参数
     * @return 操作结果
     */
    public static String Read_EPC(String connectName, String OPS)
    {
        // Tag operations return an empty string when no reply arrives, unlike the configuration
        // queries, which return _GetError.
        String ret = "";
        Frame_0010_10 _Frame = new Frame_0010_10(OPS);
        HP_CONNECT.get(connectName).SendSingleFrame(_Frame);

        Frame_0010_10 _Frame_Rec = (Frame_0010_10) HP_CONNECT.get(connectName).WaitResponse(Frame_0010_10.class);

        if(_Frame_Rec != null)
        {
            ret = _Frame_Rec.GetReturnData();
        }

        return ret;
    }

    /**
     * 写EPC码
     * @param connectName 连接名称
     * @param _OPS 操作参数
     * @return 返回结果字符串
     */
    public static String WriteEPC(String connectName, String _OPS)
    {
        String ret = "";
        Frame_0010_11 _Frame = new Frame_0010_11(_OPS);
        HP_CONNECT.get(connectName).SendSingleFrame(_Frame);

        // Writes, locks, destroys and combined tag operations pass an explicit 3000 ms wait, while
        // reads use the overload without a timeout argument.
        Frame_0010_11 _Frame_Rec = (Frame_0010_11) HP_CONNECT.get(connectName).WaitResponse(Frame_0010_11.class, 3000);

        if(_Frame_Rec != null)
        {
            ret = _Frame_Rec.GetReturnData();
        }

        return ret;
    }

    /**
     * 锁标签
     * @param connectName 连接名称
     * @param _OPS 操作参数
     * @return 返回结果字符串
     */
    public static String LockEPC(String connectName, String _OPS)
    {
        String ret = "";
        Frame_0010_12 _Frame = new Frame_0010_12(_OPS);
        HP_CONNECT.get(connectName).SendSingleFrame(_Frame);

        Frame_0010_12 _Frame_Rec = (Frame_0010_12) HP_CONNECT.get(connectName).WaitResponse(Frame_0010_12.class, 3000);

        if(_Frame_Rec != null)
        {
            ret = _Frame_Rec.GetReturnData();
        }

        return ret;
    }

    /**
     * 销毁标签
     * @param connectName 连接名称
     * @param _OPS 操作参数
     * @return 返回结果字符串
     */
    public static String DestroyEPC(String connectName, String _OPS)
    {
        String ret = "";
        Frame_0010_13 _Frame = new Frame_0010_13(_OPS);
        HP_CONNECT.get(connectName).SendSingleFrame(_Frame);

        Frame_0010_13 _Frame_Rec = (Frame_0010_13) HP_CONNECT.get(connectName).WaitResponse(Frame_0010_13.class, 3000);

        if(_Frame_Rec != null)
        {
            ret = _Frame_Rec.GetReturnData();
        }

        return ret;
    }

    /**
     * 获取6B标签
     * @param connectName 连接名称
     * @param _OPS 操作参数
     * @return 操作返回结果
     */
    public static String Get6B(String connectName, String _OPS)
    {
        String ret = "";

        Frame_0010_40 _Frame = new Frame_0010_40(_OPS);
        HP_CONNECT.get(connectName).SendSingleFrame(_Frame);

        Frame_0010_40 _Frame_Rec = (Frame_0010_40) HP_CONNECT.get(connectName).WaitResponse(Frame_0010_40.class);

        if(_Frame_Rec != null)
        {
            ret = _Frame_Rec.GetReturnData();
        }

        return ret;
    }

    /**
     * 写入6B标签
     * @param connectName 连接名称
     * @param _OPS 操作参数
     * @return 操作返回结果
     */
    public static String Write6B(String connectName, String _OPS)
    {
        String ret = "";

        Frame_0010_41 _Frame = new Frame_0010_41(_OPS);
        HP_CONNECT.get(connectName).SendSingleFrame(_Frame);

        Frame_0010_41 _Frame_Rec = (Frame_0010_41) HP_CONNECT.get(connectName).WaitResponse(Frame_0010_41.class, 3000);

        if(_Frame_Rec != null)
        {
            ret = _Frame_Rec.GetReturnData();
        }

        return ret;
    }

    /**
     * 锁定6B标签
     * @param connectName 连接名称
     * @param _OPS 操作参数
     * @return 操作返回结果
     */
    public static String Lock6B(String connectName, String _OPS)
    {
        String ret = "";

        Frame_0010_42 _Frame = new Frame_0010_42(_OPS);
        HP_CONNECT.get(connectName).SendSingleFrame(_Frame);

        Frame_0010_42 _Frame_Rec = (Frame_0010_42) HP_CONNECT.get(connectName).WaitResponse(Frame_0010_42.class, 3000);

        if(_Frame_Rec != null)
        {
            ret = _Frame_Rec.GetReturnData();
        }

        return ret;
    }

    /**
     * 读取6B标签锁状态
     * @param connectName 连接名称
     * @param _OPS 操作参数
     * @return 操作返回结果
     */
    public static String GetLock6B(String connectName, String _OPS)
    {
        String ret = "";
        Frame_0010_43 _Frame = new Frame_0010_43(_OPS);
        HP_CONNECT.get(connectName).SendSingleFrame(_Frame);

        Frame_0010_43 _Frame_Rec = (Frame_0010_43) HP_CONNECT.get(connectName).WaitResponse(Frame_0010_43.class);

        if(_Frame_Rec != null)
        {
            ret = _Frame_Rec.GetReturnData();
        }

        return ret;
    }

    

    /**
     * 读取GB标签
     * @param connectName 连接名称
     * @param _OPS 操作参数
     * @return 操作返回结果
     */
    public static String GetGB(String connectName, String _OPS)
    {
        String ret = "";

        Frame_0010_50 _Frame = new Frame_0010_50(_OPS);
        HP_CONNECT.get(connectName).SendSingleFrame(_Frame);

        Frame_0010_50 _Frame_Rec = (Frame_0010_50) HP_CONNECT.get(connectName).WaitResponse(Frame_0010_50.class);

        if(_Frame_Rec != null)
        {
            ret = _Frame_Rec.GetReturnData();
        }

        return ret;
    }
    
    /**
     * 写GB标签
     * @param connectName 连接名称
     * @param _OPS 操作参数
     * @return 操作返回结果
     */
    public static String WriteGB(String connectName, String _OPS)
    {
        String ret = "";

        Frame_0010_51 _Frame = new Frame_0010_51(_OPS);
        HP_CONNECT.get(connectName).SendSingleFrame(_Frame);

        Frame_0010_51 _Frame_Rec = (Frame_0010_51) HP_CONNECT.get(connectName).WaitResponse(Frame_0010_51.class, 3000);

        if(_Frame_Rec != null)
        {
            ret = _Frame_Rec.GetReturnData();
        }

        return ret;
    }
    

    /**
     * 锁GB标签
     * @param connectName 连接名称
     * @param _OPS 操作参数
     * @return 操作返回结果
     * @throws InterruptedException
     */
    public static String LockGB(String connectName, String _OPS) throws InterruptedException
    {
        String ret = "";

        Frame_0010_52 _Frame = new Frame_0010_52(_OPS);
        HP_CONNECT.get(connectName).SendSingleFrame(_Frame);

        Frame_0010_52 _Frame_Rec = (Frame_0010_52) HP_CONNECT.get(connectName).WaitResponse(Frame_0010_52.class, 3000);

        if(_Frame_Rec != null)
        {
            ret = _Frame_Rec.GetReturnData();
        }

        return ret;
    }
    
    /**
     * 销毁GB标签
     * @param connectName 连接名称
     * @param _OPS 操作参数
     * @return 操作返回结果
     * @throws InterruptedException
     */
    public static String DestroyGB(String connectName, String _OPS) throws InterruptedException
    {
        String ret = "";

        Frame_0010_53 _Frame = new Frame_0010_53(_OPS);
        HP_CONNECT.get(connectName).SendSingleFrame(_Frame);

        Frame_0010_53 _Frame_Rec = (Frame_0010_53) HP_CONNECT.get(connectName).WaitResponse(Frame_0010_53.class, 3000);

        if(_Frame_Rec != null)
        {
            ret = _Frame_Rec.GetReturnData();
        }

        return ret;
    }
    

    /**
     * 标签读写操作
     * @param connectName 连接名称
     * @param _OPS 操作参数
     * @return 操作返回结果
     * @throws InterruptedException
     */
    public static String QtTagOption(String connectName, String _OPS) throws InterruptedException
    {
        String ret = "";

        Frame_0010_14 _Frame = new Frame_0010_14(_OPS);
        HP_CONNECT.get(connectName).SendSingleFrame(_Frame);

        Frame_0010_14 _Frame_Rec = (Frame_0010_14) HP_CONNECT.get(connectName).WaitResponse(Frame_0010_14.class, 3000);

        if(_Frame_Rec != null)
        {
            ret = _Frame_Rec.GetReturnData();
        }

        return ret;
    }

    /**
     * 读取功率
     * @param connectName 连接名称
     * @return 操作返回结果
     */
    public static String GetPower(String connectName)
    {
        // Starting from _GetError lets callers tell a reader that did not answer from a reply,
        // whose own text is returned.
        String ret = _GetError;
        Frame_0010_02 _Frame = new Frame_0010_02();
        HP_CONNECT.get(connectName).SendSingleFrame(_Frame);

        Frame_0010_02 _Frame_Rec = (Frame_0010_02) HP_CONNECT.get(connectName).WaitResponse(Frame_0010_02.class);

        if(_Frame_Rec != null)
        {
            ret = _Frame_Rec.GetReturnData();
        }

        return ret;
    }

    /**
     * 写入功率
     * @param connectName 连接名称
     * @param _OPS 操作参数
     * @return 操作返回结果
     */
    public static String SetPower(String connectName, String _OPS)
    {
        String ret = _GetError;
        Frame_0010_01 _Frame = new Frame_0010_01(_OPS);
        HP_CONNECT.get(connectName).SendSingleFrame(_Frame);

        Frame_0010_01 _Frame_Rec = (Frame_0010_01) HP_CONNECT.get(connectName).WaitResponse(Frame_0010_01.class);

        if(_Frame_Rec != null)
        {
            ret = _Frame_Rec.GetReturnData();
        }

        return ret;
    }

    /**
     * 获取基带
     * @param connectName 连接名称
     * @return 操作返回结果 标准范围|协议|频率范围|信道间隔
     */
    public static String GetBaseBand(String connectName)
    {
        String ret = _GetError;
        Frame_0010_0C _Frame = new Frame_0010_0C();
        HP_CONNECT.get(connectName).SendSingleFrame(_Frame);

        Frame_0010_0C _Frame_Rec = (Frame_0010_0C) HP_CONNECT.get(connectName).WaitResponse(Frame_0010_0C.class);

        if(_Frame_Rec != null)
        {
            ret = _Frame_Rec.GetReturnData();
        }

        return ret;
    }

    /**
     * 设置基带
     * @param connectName 连接名称
     * @param _Str  100{0x01：International（国际），0x02：USA（美国），0x08：自定义}|-1(0:标准协议，1：HS协议)|00（频率范围0:最小，1:最大）|00（信道间隔）
     * @return 操作返回结果
     */
    public static String SetBaseBand(String connectName, String _Str)
    {
        String ret = _GetError;
        Frame_0010_0B _Frame = new Frame_0010_0B(_Str);
        HP_CONNECT.get(connectName).SendSingleFrame(_Frame);

        Frame_0010_0B _Frame_Rec = (Frame_0010_0B) HP_CONNECT.get(connectName).WaitResponse(Frame_0010_0B.class);

        if(_Frame_Rec != null)
        {
            ret = _Frame_Rec.GetReturnData();
        }

        return ret;
    }

    /**
     * 获取扩展基带
     * @param connectName 连接名称
     * @return FF {参数1}
     * 参数1：扩展基带编号（1|2|3）
     * */
    public static String GetBaseBandX(String connectName) {
        String ret = _GetError;
        // Unlike most commands, this one catches every exception, so an unknown connection name
        // also yields _GetError.
        try {
            Frame_0010_E1 _Frame = new Frame_0010_E1();
            HP_CONNECT.get(connectName).SendSingleFrame(_Frame);

            Frame_0010_E1 _Frame_Rec = HP_CONNECT.get(connectName).WaitResponse(Frame_0010_E1.class);

            if (_Frame_Rec != null) {
                ret = _Frame_Rec.GetReturnData();
            }
        }
        catch ( Exception ex)
        {

        }
        return ret;
    }

    /**
     * 设置扩展基带
     * @param connectName 连接名群
     * @param _Str 【扩展基带参数】 69|1|2|3|852|0|300
     * 69：扩展基带国家代码
     * 1：是否为中国频率版本（必填为1）
     * 2：iWork（0|1）
     * 3: 频率调跳方案（目前只有FHSS|LBT）
     * 852 : 最小频率（512-928）
     * 0 : 模组频率（915000|315000）
     * 300 : 信道间隔（10-300）
     * @return FF
     */
    public static String SetBaseBandX(String connectName, String _Str) {
        String ret = _GetError;
        try {
            Frame_0010_E0 _Frame = new Frame_0010_E0(_Str);
            HP_CONNECT.get(connectName).SendSingleFrame(_Frame);

            Frame_0010_E0 _Frame_Rec = HP_CONNECT.get(connectName).WaitResponse(Frame_0010_E0.class);

            if (_Frame_Rec != null) {
                ret = _Frame_Rec.GetReturnData();
            }
        }
        catch ( Exception ex)
        {

        }
        return ret;
    }

    /**
     * 获取当前模组频率
     * @param connectName 连接名称
     * @return 操作返回结果
     */
    public static String GetFrequency(String connectName)
    {
        String ret = _GetError;
        Frame_0010_04 _Frame = new Frame_0010_04();
        HP_CONNECT.get(connectName).SendSingleFrame(_Frame);

        Frame_0010_04 _Frame_Rec = (Frame_0010_04) HP_CONNECT.get(connectName).WaitResponse(Frame_0010_04.class);

        if(_Frame_Rec != null)
        {
            ret = _Frame_Rec.GetReturnData();
        }

        return ret;
    }

    /**
     * 设置当前模组频率
     * @param connectName 连接名称
     * @param _Options 频率范围1(0|1)|频率范围2|00(TX)-30(TX)|00(TX)-30(TX)
     * @return 操作返回结果
     */
    public static String SetFrequency(String connectName, String _Options)
    {
        String ret = _GetError;
        Frame_0010_03 _Frame = new Frame_0010_03(_Options);
        HP_CONNECT.get(connectName).SendSingleFrame(_Frame);

        Frame_0010_03 _Frame_Rec = (Frame_0010_03) HP_CONNECT.get(connectName).WaitResponse(Frame_0010_03.class);

        if(_Frame_Rec != null)
        {
            ret = _Frame_Rec.GetReturnData();
        }

        return ret;
    }

    /**
     * 写入脉冲周期
     * @param connectName 连接名称
     * @param _Para 自带参数|{工作模式}{间隔时间}(振动蜂鸣时间)
     * @return 操作返回结果
     */
    public static String SetTagUpdateParam(String connectName, String _Para)
    {
        String ret = _GetError;
        Frame_0010_09 _Frame = new Frame_0010_09(_Para);
        HP_CONNECT.get(connectName).SendSingleFrame(_Frame);

        Frame_0010_09 _Frame_Rec = (Frame_0010_09) HP_CONNECT.get(connectName).WaitResponse(Frame_0010_09.class);

        if(_Frame_Rec != null)
        {
            ret = _Frame_Rec.GetReturnData();
        }

        return ret;
    }

    /**
     * 写入工作状态
     * @param connectName 连接名称
     * @param _ReadState 自带参数
     * @return 操作返回结果
     */
    public static String SetReaderGPOState(String connectName, String _ReadState)
    {
        String ret = _GetError;
        Frame_0001_09 _Frame = new Frame_0001_09(_ReadState);
        HP_CONNECT.get(connectName).SendSingleFrame(_Frame);

        Frame_0001_09 _Frame_Rec = (Frame_0001_09) HP_CONNECT.get(connectName).WaitResponse(Frame_0001_09.class);

        if(_Frame_Rec != null)
        {
            ret = _Frame_Rec.GetReturnData();
        }

        return ret;
    }

    /**
     * 读取读写器属性
     * @param connectName 连接名称
     * @return 操作返回结果
     */
    public static String GetReaderProperty(String connectName)
    {
        String ret = _GetError;
        Frame_0010_00 _Frame = new Frame_0010_00();
        HP_CONNECT.get(connectName).SendSingleFrame(_Frame);

        Frame_0010_00 _Frame_Rec = (Frame_0010_00) HP_CONNECT.get(connectName).WaitResponse(Frame_0010_00.class);

        if(_Frame_Rec != null)
        {
            ret = _Frame_Rec.GetReturnData();
        }

        return ret;
    }

    /**
     * 恢复出厂设置
     * @param connectName 连接名称
     * @param ParamStr 角色
     * @return 操作返回结果
     */
    public static String SetReaderRestoreFactory(String connectName, String ParamStr) {

        // Forwards to Param_Option, which performs the send and the wait itself.
        return Param_Option.SetReaderRestoreFactory(connectName, ParamStr);
    }

    /**
     * 设置485参数
     * @param connectName 连接名称
     * @param PropertyIndex 属性位{0、COM波特率 }{1 协议版本}{2 设备编号}
     * @param PropertyValue 属性值 7【115200】{1个字节 默认为波特率}
     *       属性值 8【1.0版本】{0 为1.0版本}
     *       属性值 9【2.0版本】{1 为2.0版本}
     * @return 操作返回结果
     */
    public static  String  Set_0101_00(String connectName, int PropertyIndex, byte PropertyValue)
    {
        String ret = _GetError;
        Frame_0101_00 _Frame = new Frame_0101_00(PropertyIndex, PropertyValue);
        HP_CONNECT.get(connectName).SendSingleFrame(_Frame);

        Frame_0101_00 _Frame_Rec = (Frame_0101_00) HP_CONNECT.get(connectName).WaitResponse(Frame_0101_00.class);

        if(_Frame_Rec != null)
        {
            ret = _Frame_Rec.GetReturnData();
        }

        return ret;
    }

    /**
     * 获取485参数
     * @param connectName 连接名称
     * @return FF|7【115200】|8【1.0版本】或9【2.0版本】|2【4byte】|设备号
     *         参数1: 7 COM口波特率
     *              数值：01 = 9600
     *              02 = 19200
     *              03 = 38400
     *              04 = 57600
     *              05 = 115200
     *        参数2：8 1位代表 1.0版本 2位代表 2.0版本
     *              数值：00 代表 1.0版本
     *                   01 代表 2.0版本
     *        参数3: 2 代表设备号长度N
     *        参数4：N  当前长度为 2字节。此项目要根据 参数3的定义 进行解析
    * */
    public static  String  Get_0101_05(String connectName)
    {
        String ret = _GetError;
        Frame_0101_05 _Frame = new Frame_0101_05();
        HP_CONNECT.get(connectName).SendSingleFrame(_Frame);

        Frame_0101_05 _Frame_Rec = (Frame_0101_05) HP_CONNECT.get(connectName).WaitResponse(Frame_0101_05.class);

        if(_Frame_Rec != null)
        {
            ret = _Frame_Rec.GetReturnData();
        }

        return ret;
    }

    /**
     * 升级基带软件
     * @param connectName 连接名称
     * @param Path 升级文件路径，为空时使用默认路径
     * @return 操作返回结果
     */
    public static boolean UpdateSoft(String connectName, String Path)
    {
        boolean ret = false;
        try
        {

            // An empty path switches to _UpdateFilePath; null is not replaced and makes
            // FileInputStream throw, which returns false.
            if("".equals(Path))
            {
                Path=_UpdateFilePath;
            }

            FileInputStream fr = null;

            byte[] Buffe = null;

            fr = new FileInputStream(Path);

            // The buffer is sized from available() and filled by a single read; the number
            // actually read goes to the log and gates the upgrade.
            Buffe = new byte[fr.available()];
            int file = fr.read(Buffe);
            fr.close();
            MyLog.P("Debug","升级文件长度："+file);
            // An empty file skips the whole upgrade and returns false without sending anything.
            if (file > 0) {
                int maxSizePerFrame = 0x100; // 每一帧的最大的字节数
                // Files of 100 MiB (104857600 bytes) or more are rejected before any frame is
                // sent.
                if (Buffe.length < 100 * 1024 * 1024) {
                    int skip = 0; // 当前读取的字节数
                    int total = Buffe.length; // 总字节数
                    byte[]  para = new byte[maxSizePerFrame]; // 每一帧的字节数组
                    int SendFrameCount = 0; // 须要传输的总帧数
                    // Round-up division: a 1000-byte file needs 1000 / 256 = 3 full frames plus
                    // one for the 232 remaining bytes, so 4 frames in total.
                    if (total % maxSizePerFrame == 0) {

                        SendFrameCount = total / maxSizePerFrame;
                    } else {

                        SendFrameCount = total / maxSizePerFrame + 1;
                    }
                    // 依次传输帧
                    String sbuff = UpdateBaseBand(connectName, 0, new byte[0]);
                    if (sbuff.endsWith("0")) {
                        for (int j = 0; j < SendFrameCount; j++) {
                            // Full frames reuse the same 256-byte array; only the final partial
                            // frame gets a new array of exactly the remaining length, 232 bytes in
                            // the example above.
                            if (skip + maxSizePerFrame <= total) {

                                System.arraycopy(Buffe,skip,para,0,maxSizePerFrame);
                            } else {
                                para = new byte[total - skip];
                                System.arraycopy(Buffe,skip,para,0,para.length);
                            }

                            // The frame index j goes out as the frame position, so the data frames
                            // are numbered from 0 upward.
                            sbuff = RFIDReader.UpdateBaseBand(connectName, j, para);
                            if (sbuff != null && !sbuff.equals("")) {
                                // A reply ending in "1" means the reader rejected this frame, and
                                // the whole upgrade stops through the catch.
                                if (sbuff.endsWith("1")) {
                                    throw(new Exception("读写器返回失败!"));

                                }
                            }
                            else {
                                throw(new Exception("升级文件超时!"));
                            }
                            // Advancing by a fixed 256 is enough, because only the last frame can
                            // be shorter.
                            skip += maxSizePerFrame;
                        }

                        // Closing frame with position -1 and no payload; a reply ending in "0" is
                        // the only case in which UpdateSoft returns true.
                        sbuff = RFIDReader.UpdateBaseBand(connectName, -1, new byte[0]);
                        if (sbuff.endsWith("0")) {
                            MyLog.P("Debug","升级成功!");
                            ret = true;
                        } else {
                            MyLog.P("Debug","校验失败!");
                            ret = false;
                        }
                    } else {
                        throw(new Exception("升级文件超时!"));
                    }
                } else {
                    throw(new Exception("文件最大不超过100M!"));
                }
            }
        }
        catch (Exception ex)
        {
            ret=false;
            MyLog.P("Debug","升级基带软件发生异常："+ex.getMessage());
        }

        return ret;
    }

    /**
     * 设备升级
     * @param connectName 连接名称
     * @param Frame_Pos 自定义参数
     * @param byteArr 自定义参数
     * @return 操作返回结果
     */
    public static String UpdateBaseBand(String connectName, int Frame_Pos, byte[] byteArr)
    {
        String ret="";
        Frame_0100_01 _Frame = new Frame_0100_01(Frame_Pos,  byteArr);

        // The same frame object is sent up to three times, each with a 3000 ms wait, and the first
        // non-empty reply ends the loop; when every attempt goes unanswered, the empty string is
        // returned after about nine seconds.
        for (int i=0;i<3;i++) {
        	HP_CONNECT.get(connectName).SendSingleFrame(_Frame);
        	
        	Frame_0100_01 _Frame_Rec = HP_CONNECT.get(connectName).WaitResponse(Frame_0100_01.class, 3000);
        	if (_Frame_Rec!=null)
        		ret = _Frame_Rec.GetReturnData();
        	
        	if (!ret.equals(""))
        		break;
        }

        return ret;
    }

    /**
     * Reads the leading status field of a pipe-separated reply: "0|abc" gives 0, while "FF|..." or
     * null gives -1, because parsing fails and the exception is swallowed.
     */
    public static int GetReturnData(String ReturnData)
    {
        int ret = -1;

        try
        {
            // The pipe is escaped because split takes a regular expression.
            String[] ReturnDataArr = ReturnData.split("\\|");
            ret = Integer.parseInt(ReturnDataArr[0]);
        }
        catch (Exception ex)
        {
            ;
        }

        return ret;
    }

    /**
     * 自定义命令下发指令
     * @param connectName 连接名称
     * @param Data 自定义数据
     * @return 操作返回结果
     */
    public static String SendCustomCommand(String connectName, String Data)
    {
        String ret = "";

        try {
            ArrayList Buffer = new ArrayList();
            // The outgoing frame is 0xAA, then the decoded data, then the CRC bytes.
            Buffer.add((byte) 0xAA);

            byte[] temp = Helper_String.hexStringToBytes(Data);

            Buffer.addAll(Helper_String.BytesToArraylist(temp));
            Buffer.addAll(Helper_String.BytesToArraylist(Helper_Protocol.CRC16_8005(temp, temp.length)));

            BaseFrame _Frame = new BaseFrame(Helper_String.ArraylisttoBytes(Buffer));

            HP_CONNECT.get(connectName).SendSingleFrame(_Frame);

            // A missing reply leaves _Frame_Rec null, so the next line throws inside the try and
            // the method returns the empty string.
            BaseFrame _Frame_Rec = (BaseFrame) HP_CONNECT.get(connectName).WaitResponse(BaseFrame.class, 2000);

            ret = _Frame_Rec.GetReturnData();
        }
        catch (Exception ex)
        {
            ;
        }

        return ret;
    }

    /**
     * 搜索设备，调用该函数，配置对象即可启用指定的搜索
     * @param searchDevice 实现ISearchDevice（搜索设备）接口，调用该函数，配置对象即可启用指定的搜索
     * @return true启动成功；false启动失败
     */
    public static Boolean StartSearchDevice(ISearchDevice searchDevice)
    {
        Boolean bRet = false;
        try
        {
            // Each call creates a new DeviceSearch and replaces the field; the earlier search
            // object is not stopped here.
            _DeviceSearch = new DeviceSearch(searchDevice);
            _DeviceSearch.Start();

            bRet = true;
        }
        catch (Exception ex)
        {
            MyLog.P("Debug","搜索设备发生异常："+ex.getMessage());
        }

        return bRet;
    }

    /**
     * 停止搜索设备
     */
    public static void StopSearchDevice()
    {
        try
        {
            // When no search was ever started the field is null, equals throws inside the try, and
            // the method does nothing.
            if(_DeviceSearch.equals(null) == false)
                _DeviceSearch.Stop();
        }
        catch (Exception ex)
        {
            ;
        }
    }

    /**
     * 开启TCP SERVER
     * @param LocalIp 本地IP地址
     * @param LocalPort 本地端口号
     * @param _myLog 接口回调
     * @return true成功；false失败
     */
    public static boolean OpenTcpServer(String LocalIp, String LocalPort, IAsynchronousMessage _myLog)
    {
        boolean ret = false;
        try {

            // The new listener replaces LISTENER; connections it accepts are expected in
            // HP_CONNECT, where CloseTcpServer looks for them.
            LISTENER = new Listener(LocalIp, LocalPort,_myLog);
            LISTENER.Start();

            ret = true;
        } catch (Exception ex) {
            MyLog.P("Debug", ex.getMessage());
        }

        return ret;
    }

    /**
     * 关闭TCP SERVER
     */
    public static void CloseTcpServer()
    {
        // The listener is closed first and the field cleared even if Close throws, so
        // GetServerStartUp then reports false.
        if(LISTENER != null)
        {
            try {
                LISTENER.Close();
            }catch (IOException ex){
                System.err.println("关闭监听错误：" + ex.getMessage());
                ex.printStackTrace();
            }

            LISTENER=null;
        }

        if(ISCLOSE_LISTENER_CHILD_CONNECT)
        {
            // 遍历副本，CloseConn会从HP_CONNECT中移除连接
            for (Map.Entry<String,BaseConnect> entry : new HashMap<String, BaseConnect>(HP_CONNECT).entrySet())
            {
                // Only connections whose _ConnectType is 3 are closed here; all other connections
                // stay open.
                if(entry.getValue()._ConnectType == 3)
                {
                    CloseConn(entry.getKey());
                }
            }
        }
    }

    /**
     * 获取监听是否已开启
     * @return true开启；false关闭
     */
    public static Boolean GetServerStartUp()
    {
        try
        {
            // A null LISTENER makes equals throw, and the catch turns that into false.
            if(LISTENER.equals(null))
            {
                return false;
            }
            else
            {
                return LISTENER.isLisStartOrStop;
            }
        }
        catch (Exception ex)
        {
            return false;
        }
    }

    /**
     * 启动蓝牙设备扫描
     * @param connectName 连接名称
     * @return 操作返回结果
     */
    public static String StartBluetoothDeviceScan(String connectName) {

        String ret = _GetError;

        // Only runtime exceptions are caught, which includes the NullPointerException from an
        // unknown name, so that case also returns _GetError.
        try {
            Frame_0001_53 _Frame = new Frame_0001_53();
            HP_CONNECT.get(connectName).SendSingleFrame(_Frame);

            Frame_0001_53 _Frame_Rec = (Frame_0001_53) HP_CONNECT.get(connectName).WaitResponse(Frame_0001_53.class);

            if (_Frame_Rec != null) {
                ret = _Frame_Rec.GetReturnData();
            }
        } catch (RuntimeException ex) {

        }

        return ret;
    }

    /**
     * 设置蜂鸣器
     * @param connectName 连接名称
     * @param state 状态
     * @return 操作返回结果
     */
    public static String SetBeep(String connectName, int state) {

        String ret = _GetError;

        try {

            // The state is sent as its decimal text, for example 1 becomes "1".
            Frame_0001_1E _Frame = new Frame_0001_1E(state+"");

            HP_CONNECT.get(connectName).SendSingleFrame(_Frame);

            Frame_0001_1E _Frame_Rec = (Frame_0001_1E) HP_CONNECT.get(connectName).WaitResponse(Frame_0001_1E.class);

            if (_Frame_Rec != null) {
                ret = _Frame_Rec.GetReturnData();
            }
        } catch (RuntimeException ex) {

        }

        return ret;
    }

    /**
     * 获取序列号
     * @param connectName 连接名称
     * @return 序列号
     */
    public static String GetSerialNum(String connectName)
    {
        // Delegates to the shared ReaderConfig instance held in _Config.
        return _Config.GetSN(connectName);
    }

    /**
     * 获取蓝牙设备的SOC
     * @param connectName 连接名称
     * @return 操作返回结果
     */
    public static String GetBluetoothDeviceSOC(String connectName) {

        String ret = _GetError;

        try {
            Frame_0001_52 _Frame = new Frame_0001_52();
            HP_CONNECT.get(connectName).SendSingleFrame(_Frame);

            Frame_0001_52 _Frame_Rec = (Frame_0001_52) HP_CONNECT.get(connectName).WaitResponse(Frame_0001_52.class);

            if (_Frame_Rec != null) {
                ret = _Frame_Rec.GetReturnData();
            }
        } catch (RuntimeException ex) {

        }

        return ret;
    }

    /**
     * 设置当前API支持的语言标准
     * @param LanguageIndex 0：中文；1：繁体中文；2：英文
     */
    public static void SetAPILanguageType(int LanguageIndex)
    {
        // Both option classes are switched together so that their messages use the same language
        // index.
        Param_Option.ChangeLanguage(LanguageIndex);
        RFID_Option.ChangeLanguage(LanguageIndex);
    }

    //获取版本号
    public static String GetVER() {
    	// Fixed version text of this class; it does not query the reader.
    	return "3.13";
    }
}
