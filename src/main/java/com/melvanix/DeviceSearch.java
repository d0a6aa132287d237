/*
 * Finds devices on the local network in two ways and reports each one through the ISearchDevice
 * callbacks. Start launches two threads. One joins a multicast group on each local interface that
 * has an IPv4 address and passes each received datagram's text on as a device. The other cycles
 * through the local IPv4 addresses, broadcasts a binary search frame from each, and turns valid
 * answers into Device_Model objects through a follow-up configuration read. ConfigCH9120Device
 * uses the same search-then-read exchange, edits the decoded configuration and writes it back in a
 * set frame. Both threads share the running flag and the multicast socket, which Stop clears; the
 * nested classes encode and decode the fixed 285-byte frame and its payloads.
 */
package com.melvanix;

import com.melvanix.Helper.Helper_String;
import com.melvanix.Interface.ISearchDevice;
import com.melvanix.Models.Device_Model;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * 设备搜索类 能够通过组播和CH9120协议搜索读写器
 *
 */
public class DeviceSearch {
	/**
	 * Each reply code is its command code with the high bit set, for example CH9120_CMD_SEARCH
	 * 0x04 | 0x80 gives CH9120_ACK_SEARCH 0x84.
	 */
	protected static final int CH9120_ACK_GET = 0x82;
	protected static final int CH9120_ACK_RESEST = 0x83;
	protected static final int CH9120_ACK_SEARCH = 0x84;
	protected static final int CH9120_ACK_SET = 0x81;
	protected static final int CH9120_CMD_GET = 0x02;
	protected static final int CH9120_CMD_RESET = 0x03;
	protected static final int CH9120_CMD_SEARCH = 0x04;
	protected static final int CH9120_CMD_SET = 0x01;
	/**
	 * 0xff is the most a one-byte length field can hold, and it fits the frame exactly, since a
	 * 30-byte header plus 255 payload bytes gives 285.
	 */
	protected static final int CH9120_DATA_LENGTH = 0xff;
	/**
	 * Every frame is exactly 0x11d = 285 bytes: a 16-byte flag, one command byte, a 6-byte id, a
	 * 6-byte configuration MAC, one payload length byte and up to 255 payload bytes.
	 */
	protected static final int CH9120_FRAME_LENGTH = 0x11d;
	/**
	 * Search, get and set frames are sent to this port at the interface broadcast address, while
	 * replies are read on _CH9120_LocalPort.
	 */
	private static int _CH9120_GroupPort = 50000;
	private static int _CH9120_LocalPort = 60000;

	/**
	 * Receives debug text and discovered devices; while it is null, WriteDebug and WriteDeviceInfo
	 * do nothing.
	 */
	public ISearchDevice iMsg = null;
	/**
	 * Both search threads read this flag at the top of each loop pass; Start sets it and Stop
	 * clears it.
	 */
	private Boolean IsStartOrStop = false;
	private String _GroupIP = "230.1.1.116";
	private int _GroupPort = 9091;
	/**
	 * The listener thread creates and replaces this socket, and Stop closes it from the caller's
	 * thread; closing it is what unblocks a pending receive.
	 */
	MulticastSocket udpClient = null;

	/**
	 * 构造函数
	 * 
	 * @param msg :搜索设备数据回调函数接口
	 */
	public DeviceSearch(ISearchDevice msg) {
		iMsg = msg;
	}

	/**
	 * 构造函数，需要设备组播的IP地址和端口
	 * 
	 * @param msg       :搜索设备数据回调函数接口
	 * @param groupip   :组播的IP地址
	 * @param groupport :组播的端口
	 */
	public DeviceSearch(ISearchDevice msg, String groupip, int groupport) {
		iMsg = msg;
		_GroupIP = groupip;
		_GroupPort = groupport;
	}

	/**
	 * 开始搜索设备
	 */
	public void Start() {
		// Threads start only on the change from stopped to running, so a second Start while
		// running adds no extra listeners.
		if (!IsStartOrStop) {
			IsStartOrStop = true;
			Thread pr = new Thread(new Runnable() {
				// Starts true so the first pass builds the socket; it is set again after any
				// non-timeout error, or after five datagrams, to force a rebuild.
				Boolean isException = true;
				// Counts datagrams received since the socket was last rebuilt.
				int times = 0;

				@Override
				public void run() {
					while (IsStartOrStop) {
						try {
							if (isException) {
								// Closes the previous socket before a new one binds the same port.
								if (udpClient != null) {
									udpClient.close();
								}

								// Binds to the group port itself, so datagrams sent to that port
								// on any joined interface arrive here.
								udpClient = new MulticastSocket(_GroupPort);
								List<NetworkInterface> adapterlist = getLocalInterfaceList();

								for (NetworkInterface addressgroup : adapterlist) {
									try {
										InetSocketAddress address = new InetSocketAddress(_GroupIP, _GroupPort);
										// Joins the group separately on each interface; a failure
										// on one is swallowed so the rest can still be joined, and
										// the debug line below is written either way.
										udpClient.joinGroup(address, addressgroup);

									} catch (Exception e) {
									}

									WriteDebug("Join adapter  " + addressgroup.getDisplayName() + "...");
								}

								udpClient.setLoopbackMode(false);
								// With the 5-second timeout, receive returns regularly, so the
								// loop notices when the running flag is cleared.
								udpClient.setSoTimeout(5000);
								times = 0;
							}

							WriteDebug("Recvice...");
							byte[] buffer = new byte[8192];
							DatagramPacket recv = new DatagramPacket(buffer, buffer.length);
							// Blocks until a datagram arrives, the timeout expires or Stop closes
							// the socket.
							udpClient.receive(recv);
							// Decodes only the received length of the 8192-byte buffer with the
							// platform default charset, then hands the text to Device_Model
							// through WriteDeviceInfo.
							String n = (new String(recv.getData(), 0, recv.getLength()));
							if (!n.equals(null)) {
								WriteDebug(n);
								WriteDeviceInfo(n);

							} else {
								WriteDebug("Read Len: -1.");

							}
							// A successful receive clears the rebuild flag and counts toward the
							// periodic rebuild below.
							isException = false;
							times++;
							// 每接收5次重新建立组播连接
							if (times >= 5) {
								isException = true;
							}

						} catch (SocketTimeoutException e) {
							
						} catch (Exception ex) {
							// Timeouts are caught above and keep the current socket. Any other
							// error, including the SocketException raised when Stop closes the
							// socket, drops the socket so the next pass rebuilds it if the flag is
							// still set.
							WriteDebug("found error :" + ex.toString());
							isException = true;
							if(udpClient!=null)
							{
								udpClient.close();
							}
							udpClient=null;
						}
					}
				}
			});
			// The listener is made a daemon thread; the search thread below is not marked daemon
			// here, so it can keep the JVM alive until Stop clears the flag and its current pass
			// ends.
			pr.setDaemon(true);
			pr.start();
			
			prcCH9120Thread = new Thread(prcCH9120Runnable);
			prcCH9120Thread.start();
		}
	}

	/**
	 * 停止搜索设备
	 */
	public void Stop() {
		// Closing the socket first makes the listener's blocked receive fail at once instead of
		// waiting out the 5-second timeout; the search thread stops only after its current address
		// query returns.
		if (udpClient != null) {
			udpClient.close();
		}
		udpClient=null;
		IsStartOrStop = false;
	}

	/**
	 * Both threads report through this method and WriteDeviceInfo, and synchronizing on the
	 * instance keeps their callbacks from running at the same time.
	 */
	private void WriteDebug(String msg) {
		synchronized (this) {
			if (iMsg != null) {
				iMsg.DebugMsg(msg);
			}
		}

	}

	/**
	 * The text is either a multicast datagram or the toString of a model found by the frame
	 * search.
	 */
	private void WriteDeviceInfo(String msg) {
		synchronized (this) {
			if (iMsg != null) {
				iMsg.DeviceInfo(new Device_Model(msg));
			}
		}

	}

	/**
	 * 获取本机IPv4地址
	 * 
	 * @return 本机IPv4地址的集合
	 */
	public static List<InterfaceAddress> getLocalIPList() {
		List<InterfaceAddress> list = new ArrayList<>();
		try {
			Enumeration allNetInterfaces = NetworkInterface.getNetworkInterfaces();

			while (allNetInterfaces.hasMoreElements()) {
				NetworkInterface netInterface = (NetworkInterface) allNetInterfaces.nextElement();

				List<InterfaceAddress> list1 = netInterface.getInterfaceAddresses();
				for (InterfaceAddress ia : list1) {
					if (ia != null) {
						if (ia.getAddress() instanceof Inet4Address
								&& !ia.getAddress().getHostAddress().equals("127.0.0.1")) {
							list.add(ia);
						}
					}
				}
			}
		} catch (SocketException e) {
			// On failure the stack trace is printed and whatever was collected so far is returned,
			// which may be an empty list.
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * 获取带有IPv4地址的本机网络接口
	 * 
	 * @return 本机网络接口的集合
	 */
	public static List<NetworkInterface> getLocalInterfaceList() {
		// Returns interfaces rather than addresses, each at most once, because the break below
		// stops scanning an interface after its first qualifying IPv4 address.
		List<NetworkInterface> list = new ArrayList<>();
		try {
			Enumeration allNetInterfaces = NetworkInterface.getNetworkInterfaces();
			while (allNetInterfaces.hasMoreElements()) {
				NetworkInterface netInterface = (NetworkInterface) allNetInterfaces.nextElement();

				Enumeration addrs = netInterface.getInetAddresses();
				while (addrs.hasMoreElements()) {
					InetAddress addr = (InetAddress) addrs.nextElement();
					if (addr != null && addr instanceof Inet4Address
							&& !addr.getHostAddress().equals("127.0.0.1")) {
						list.add(netInterface);
						break;

					}
				}

			}
		} catch (SocketException e) {
			e.printStackTrace();
		}

		return list;
	}

	// 依次在每个网卡上搜索CH9120设备
	private final Runnable prcCH9120Runnable = new Runnable() {
		// Position in the address list, kept across passes; the list is re-read each pass, so it
		// may shrink under the index, and the wrap check below handles that.
		int ip_Index = 0;

		@Override
		public void run() {
			while (IsStartOrStop) {
				try {
					List<InterfaceAddress> adapterlist = getLocalIPList();

					// With no usable address the loop waits 100 ms and retries; continue skips the
					// index increment.
					if (adapterlist == null || adapterlist.size() == 0) {
						Thread.sleep(100);
						continue;
					}
					// Past the end of the list the thread pauses 2 s and starts again from the
					// first address; with 3 addresses, indexes 0, 1 and 2 are queried, then index
					// 3 triggers the pause and the reset to 0.
					if (ip_Index >= adapterlist.size()) {
						Thread.sleep(2000);
						ip_Index = 0;
					}
					WriteDebug("Next Network  adapter  " + adapterlist.get(ip_Index) + "...");
					// Each device found at this address is forwarded as its toString text, as
					// multicast results are.
					List<Device_Model> l = QueryCH9120Device(adapterlist.get(ip_Index));
					for (Device_Model item : l) {
						String n = item.toString();
						WriteDebug(n);
						WriteDeviceInfo(n);
					}
				} catch (Exception e) {

				}

				// Runs after a successful query and after a swallowed exception alike, so a
				// failing address is not retried at once; the thread moves on to the next one.
				ip_Index++;
			}
		}
	};
	Thread prcCH9120Thread;

	/**
	 * Broadcasts one search frame from the given local address and gathers search replies until
	 * 200 ms pass with none. For each reply it sends a get frame addressed with that reply's id
	 * and configuration MAC, and turns the decoded configuration into a Device_Model. Returns the
	 * devices built so far; other errors end the run early and are printed.
	 */
	public List<Device_Model> QueryCH9120Device(InterfaceAddress ip) {
		List<Device_Model> list = new ArrayList<Device_Model>();

		MulticastSocket cast = null;
		MulticastSocket recive = null;
		try {
			InetAddress localip = ip.getAddress();
			InetAddress boardip = ip.getBroadcast();

			// Send socket: bound to the group port, fixed to the chosen local address, with
			// broadcast enabled so the frame can go to the subnet broadcast address.
			cast = new MulticastSocket(_CH9120_GroupPort);
			cast.setInterface(localip);
			cast.setSoTimeout(200);
			cast.setLoopbackMode(false);
			cast.setBroadcast(true);

			// Receive socket on the local reply port; its 200 ms timeout limits each wait and also
			// ends reply collection.
			recive = new MulticastSocket(_CH9120_LocalPort);
			recive.setInterface(localip);
			recive.setSoTimeout(200);
			recive.setLoopbackMode(false);

			// The search payload is an empty array, so the frame's length byte is 0 and its id and
			// configuration MAC are unset.
			CH9120_NET_COMM cmd_FoundCode = new CH9120_NET_COMM(CH9120_CMD_SEARCH);
			CH9120_NET_COMM_DATA_BASE search_req = new CH9120_NET_COMM_DATA_BASE();
			cmd_FoundCode.data = search_req;
			byte[] shuju;
			shuju = cmd_FoundCode.toBytes();

			// 广播搜索命令
			DatagramPacket tch9120 = new DatagramPacket(shuju, shuju.length, boardip, _CH9120_GroupPort);
			cast.send(tch9120);

			// 接收搜索应答，一个数据包中可能包含多帧
			byte[] buffer = new byte[100 * CH9120_FRAME_LENGTH];
			DatagramPacket recive_packet = new DatagramPacket(buffer, buffer.length);
			// A timeout on this first receive or on a GET reply below leaves the loop, and the
			// devices gathered so far are still returned.
			recive.receive(recive_packet);

			// 每台设备单独应答，继续接收直到超时
			ByteArrayOutputStream answers = new ByteArrayOutputStream();
			try {
				while (true) {
					// Only whole frames are kept: a 600-byte datagram gives 600 / 285 = 2, so 570
					// bytes are appended and the 30-byte remainder is dropped.
					answers.write(buffer, 0, recive_packet.getLength() / CH9120_FRAME_LENGTH * CH9120_FRAME_LENGTH);
					recive_packet = new DatagramPacket(buffer, buffer.length);
					recive.receive(recive_packet);
				}
			} catch (SocketTimeoutException e) {
			}

			byte[] Data = answers.toByteArray();
			int ReciveLength = Data.length;

			for (int i = 0; i < (ReciveLength / CH9120_FRAME_LENGTH); i++) {
				byte[] reciveitem = new byte[CH9120_FRAME_LENGTH];
				System.arraycopy(Data, i * CH9120_FRAME_LENGTH, reciveitem, 0, CH9120_FRAME_LENGTH);
				CH9120_NET_COMM forMat = new CH9120_NET_COMM();
				// Frames that fail to decode or are not search replies are skipped; formBytes has
				// already masked the command byte to 0..255, so it compares correctly with 0x84.
				if (!forMat.formBytes(reciveitem)) {
					continue;
				}

				if (forMat.cmd != CH9120_ACK_SEARCH) {
					continue;
				}
				String devname = ((CH9120_NET_COMM_DATA_SEARCH_ACK) forMat.data).device_name;
				// Names starting with CH9120 are shown as "--" in the device type.
				if (devname.startsWith("CH9120")) {
					devname = "--";
				}

				// 读取设备配置
				CH9120_NET_COMM cmd = new CH9120_NET_COMM(CH9120_CMD_GET);
				cmd.id = forMat.id;
				cmd.cfg_mac = forMat.cfg_mac;
				shuju = cmd.toBytes();
				// The get frame is broadcast as well, not sent to the device's own address.
				tch9120 = new DatagramPacket(shuju, shuju.length, boardip, _CH9120_GroupPort);
				cast.send(tch9120);
				// The buffer holds exactly one frame, so a shorter reply fails the length check
				// below.
				buffer = new byte[CH9120_FRAME_LENGTH];
				recive_packet = new DatagramPacket(buffer, buffer.length);
				recive.receive(recive_packet);

				byte[] retbyte = recive_packet.getData();
				if (retbyte == null) {
					continue;
				}
				ReciveLength = recive_packet.getLength();
				if (ReciveLength != CH9120_FRAME_LENGTH) {
					continue;
				}

				// forMat is reused, so decoding the get reply replaces the search data; devname
				// was read out before this for that reason.
				if (!forMat.formBytes(retbyte)) {
					continue;
				}

				if ((forMat.cmd & 0xff) != CH9120_ACK_GET) {
					continue;
				}

				CH9120_NET_COMM_DATA_CONFIG cfqitg = (CH9120_NET_COMM_DATA_CONFIG) forMat.data;

				// The six MAC bytes are converted one at a time and joined with '-', and the
				// trailing '-' is then trimmed.
				byte[] ms = cfqitg.hwConfig.bDevMAC;
				String mac = "";
				for (byte nn : ms) {
					mac += Helper_String.ByteToString(nn) + "-";
				}
				mac = Helper_String.trimEnd(mac, '-');

				Device_Model devresult = new Device_Model();

				devresult._DeviceType = devname;
				devresult._DHCP = cfqitg.hwConfig.bDhcpEnable == 0 ? "OFF" : "ON";
				// getByAddress accepts these arrays because formBytes always allocates them with 4
				// bytes, and it turns each into dotted text.
				devresult._IP = InetAddress.getByAddress(cfqitg.hwConfig.bDevIP).getHostAddress();
				devresult._Mask = InetAddress.getByAddress(cfqitg.hwConfig.bDevIPMask).getHostAddress();
				devresult._Gateway = InetAddress.getByAddress(cfqitg.hwConfig.bDevGWIP).getHostAddress();
				devresult._MAC = mac;
				// Only the second port entry, portConfig[1], is reported; a bNetMode of 0 reads as
				// SERVER and any other value as CLIENT.
				devresult._ServerPort = cfqitg.portConfig[1].wNetPort + "";
				devresult._RemoteIP = InetAddress.getByAddress(cfqitg.portConfig[1].bDesIP).getHostAddress();
				devresult._RemotePort = cfqitg.portConfig[1].wDesPort + "";
				devresult._WorkingMode = cfqitg.portConfig[1].bNetMode == 0 ? "SERVER" : "CLIENT";
				devresult._ConnectState = "--";
				devresult._CommType = "CH9120";
				list.add(devresult);
			}
			// On the normal path the sockets are closed here and set to null, so the finally block
			// does not close them again.
			cast.close();
			cast = null;

			recive.close();
			recive = null;
		} catch (SocketTimeoutException ex) {

		} catch (Exception ex) {
			// Errors other than timeouts are printed to standard error, and the partial list is
			// still returned.
			ex.printStackTrace();
		} finally {
			if (cast != null) {
				try {
					cast.close();
				} catch (Exception es) {
				}

			}
			if (recive != null) {
				try {
					recive.close();
				} catch (Exception es) {
				}
			}
		}
		return list;
	}

	/**
	 * Changes one device's network settings. The device is picked by _TerminalMAC; its current
	 * configuration is read, non-empty model fields are written over it, and the result goes back
	 * in a set frame. Returns true once any reply to the set frame arrives within 200 ms; every
	 * other path, including text that does not parse, returns false.
	 */
	public static boolean ConfigCH9120Device(Device_Model model, InterfaceAddress ip) {
		MulticastSocket cast = null;
		MulticastSocket recive = null;

		// With do-while(false), each failed check can break straight to the final return false.
		do {
			if (Helper_String.IsNullOrEmpty(model._TerminalMAC)) {
				break;
			}
			// Colons are removed before hex decoding, so a value such as AA:BB:CC:DD:EE:FF is
			// decoded as AABBCCDDEEFF; the result must be exactly 6 bytes.
			byte[] ms = Helper_String.hexStringToBytes(model._TerminalMAC.replace(":", ""));
			if (ms == null || ms.length != 6) {
				break;
			}

			InetAddress localip;
			InetAddress boardip;
			try {
				localip = ip.getAddress();
				boardip = ip.getBroadcast();
			} catch (Exception e) {
				break;
			}
			// Each failed attempt waits 150 ms; the tenth failure, or an interrupt during a wait,
			// returns false, which is about 1.5 s of waiting before giving up.
			int tryCount = 0;
			// 创建套接字，最多尝试10次
			do {
				cast = null;
				recive = null;
				try {
					cast = new MulticastSocket(_CH9120_GroupPort);
					cast.setInterface(localip);
					cast.setSoTimeout(200);
					cast.setLoopbackMode(false);

					recive = new MulticastSocket(_CH9120_LocalPort);
					recive.setInterface(localip);
					recive.setSoTimeout(200);
					recive.setLoopbackMode(false);

				} catch (Exception e) {

				}
				if (cast == null) {
					try {
						Thread.sleep(150);
					} catch (InterruptedException e) {
						return false;
					}
					tryCount += 1;
					if (tryCount >= 10) {
						return false;
					}
				}

			} while (cast == null);

			try {
				// 按终端MAC搜索设备
				CH9120_NET_COMM cmd_FoundId = new CH9120_NET_COMM(CH9120_CMD_SEARCH);
				CH9120_NET_COMM_DATA_BASE search_req = new CH9120_NET_COMM_DATA_BASE();
				cmd_FoundId.data = search_req;
				// Unlike the general search, this frame carries the target MAC as a string in its
				// id field, and only the first reply is read.
				cmd_FoundId.id = Helper_String.Bytes2String(ms);
				byte[] shuju = cmd_FoundId.toBytes();

				DatagramPacket tganMsg = new DatagramPacket(shuju, shuju.length, boardip, _CH9120_GroupPort);
				cast.send(tganMsg);
				byte[] buffer = new byte[CH9120_FRAME_LENGTH];
				DatagramPacket recive_packet = new DatagramPacket(buffer, buffer.length);
				recive.receive(recive_packet);
				byte[] retbyte = recive_packet.getData();
				int ReciveLength = recive_packet.getLength();
				if (retbyte == null) {
					break;
				}

				ReciveLength = recive_packet.getLength();
				// A reply that is missing, the wrong size, undecodable or not a search reply ends
				// the call with false.
				if (ReciveLength != CH9120_FRAME_LENGTH) {
					break;
				}

				CH9120_NET_COMM forMat = new CH9120_NET_COMM();
				if (!forMat.formBytes(retbyte)) {
					break;
				}
				if (forMat.cmd != CH9120_ACK_SEARCH) {
					break;
				}
				// 读取当前配置
				CH9120_NET_COMM cmd = new CH9120_NET_COMM(CH9120_CMD_GET);
				// This is the same get exchange as in QueryCH9120Device, addressed with the id and
				// configuration MAC from the search reply.
				cmd.id = forMat.id;
				cmd.cfg_mac = forMat.cfg_mac;
				shuju = cmd.toBytes();
				tganMsg = new DatagramPacket(shuju, shuju.length, boardip, _CH9120_GroupPort);
				cast.send(tganMsg);
				buffer = new byte[CH9120_FRAME_LENGTH];
				DatagramPacket networkPacket = new DatagramPacket(buffer, buffer.length);
				recive.receive(networkPacket);
				retbyte = networkPacket.getData();
				if (retbyte == null) {
					break;
				}

				ReciveLength = networkPacket.getLength();
				if (ReciveLength != CH9120_FRAME_LENGTH) {
					break;
				}

				if (!forMat.formBytes(retbyte)) {
					break;
				}

				if ((forMat.cmd & 0xff) != CH9120_ACK_GET) {
					break;
				}

				// 修改配置
				forMat.cmd = CH9120_CMD_SET;
				CH9120_NET_COMM_DATA_CONFIG cfgdata = (CH9120_NET_COMM_DATA_CONFIG) forMat.data;

				if (!Helper_String.IsNullOrEmpty(model._IP)) {
					String[] ips = model._IP.split("\\.");
					if (ips.length != 4) {
						break;
					}
					cfgdata.hwConfig.bDevIP = new byte[4];
					cfgdata.hwConfig.bDevIP[0] = (byte) (Integer.parseInt(ips[0]) & 0xff);
					cfgdata.hwConfig.bDevIP[1] = (byte) (Integer.parseInt(ips[1]) & 0xff);
					cfgdata.hwConfig.bDevIP[2] = (byte) (Integer.parseInt(ips[2]) & 0xff);
					cfgdata.hwConfig.bDevIP[3] = (byte) (Integer.parseInt(ips[3]) & 0xff);
				}

				if (!Helper_String.IsNullOrEmpty(model._Mask)) {
					String[] ips = model._Mask.split("\\.");
					if (ips.length != 4) {
						break;
					}
					cfgdata.hwConfig.bDevIPMask = new byte[4];
					cfgdata.hwConfig.bDevIPMask[0] = (byte) (Integer.parseInt(ips[0]) & 0xff);
					cfgdata.hwConfig.bDevIPMask[1] = (byte) (Integer.parseInt(ips[1]) & 0xff);
					cfgdata.hwConfig.bDevIPMask[2] = (byte) (Integer.parseInt(ips[2]) & 0xff);
					cfgdata.hwConfig.bDevIPMask[3] = (byte) (Integer.parseInt(ips[3]) & 0xff);
				}

				if (!Helper_String.IsNullOrEmpty(model._Gateway)) {
					String[] ips = model._Gateway.split("\\.");
					if (ips.length != 4) {
						break;
					}
					cfgdata.hwConfig.bDevGWIP = new byte[4];
					cfgdata.hwConfig.bDevGWIP[0] = (byte) (Integer.parseInt(ips[0]) & 0xff);
					cfgdata.hwConfig.bDevGWIP[1] = (byte) (Integer.parseInt(ips[1]) & 0xff);
					cfgdata.hwConfig.bDevGWIP[2] = (byte) (Integer.parseInt(ips[2]) & 0xff);
					cfgdata.hwConfig.bDevGWIP[3] = (byte) (Integer.parseInt(ips[3]) & 0xff);
				}

				// 指定了MAC时不进行配置
				if (!Helper_String.IsNullOrEmpty(model._MAC)) {
					break;
				}

				if (!Helper_String.IsNullOrEmpty(model._ServerPort)) {
					// Port text is parsed and masked to 16 bits; "8080" is stored as 8080 and
					// written low byte first by toBytes.
					cfgdata.portConfig[1].wNetPort = Integer.parseInt(model._ServerPort) & 0xffff;
				}

				if (!Helper_String.IsNullOrEmpty(model._RemoteIP)) {
					String[] ips = model._RemoteIP.split("\\.");
					if (ips.length != 4) {
						break;
					}
					cfgdata.portConfig[1].bDesIP = new byte[4];
					cfgdata.portConfig[1].bDesIP[0] = (byte) (Integer.parseInt(ips[0]) & 0xff);
					cfgdata.portConfig[1].bDesIP[1] = (byte) (Integer.parseInt(ips[1]) & 0xff);
					cfgdata.portConfig[1].bDesIP[2] = (byte) (Integer.parseInt(ips[2]) & 0xff);
					cfgdata.portConfig[1].bDesIP[3] = (byte) (Integer.parseInt(ips[3]) & 0xff);
				}

				if (!Helper_String.IsNullOrEmpty(model._RemotePort)) {
					cfgdata.portConfig[1].wDesPort = (0xffff & Integer.parseInt(model._RemotePort));
				}

				if (!Helper_String.IsNullOrEmpty(model._WorkingMode)) {
					// Only the exact text CLIENT selects mode 1; any other non-empty value selects
					// 0.
					cfgdata.portConfig[1].bNetMode = model._WorkingMode.equals("CLIENT") ? 1 : 0;
				}

				// DHCP
				if (!Helper_String.IsNullOrEmpty(model._DHCP)) {
					// Likewise, only the exact text ON enables DHCP.
					cfgdata.hwConfig.bDhcpEnable = model._DHCP.equals("ON") ? 1 : 0;
				}

				if (!Helper_String.IsNullOrEmpty(model._Reboot)) {

				}
				// 写入新配置
				byte[] data = forMat.toBytes();
				// Decoding the new frame into cmd checks it before sending: a set frame is parsed
				// as configuration data, which must be exactly 204 bytes.
				if (cmd.formBytes(data)) {
					DatagramPacket tch9120 = new DatagramPacket(data, data.length, boardip, _CH9120_GroupPort);
					// Success means only that some datagram arrived on the reply port within 200
					// ms; its content is not examined.
					cast.send(tch9120);
					buffer = new byte[CH9120_FRAME_LENGTH];
					recive_packet = new DatagramPacket(buffer, buffer.length);
					recive.receive(recive_packet);
					return true;
				}

			} catch (SocketTimeoutException ex) {

			} catch (Exception ex) {

			} finally {
				// Both sockets are closed on every exit from the try, including the return true
				// above.
				if (recive != null) {
					try {
						recive.close();
					} catch (Exception es) {
					}
				}
				if (cast != null) {
					try {
						cast.close();
					} catch (Exception es) {
					}
				}
			}
		} while (false);
		return false;
	}

	/**
	 * One frame: header fields plus a payload object whose concrete type depends on the command
	 * code.
	 */
	protected static class CH9120_NET_COMM {

		/**
		 * Encoding writes this into the first 16 bytes; decoding replaces it with the trimmed text
		 * of those bytes.
		 */
		public String flag = "CH9120_CFG_FLAG";
		public int cmd = 0;
		public String id;
		public String cfg_mac;

		public CH9120_NET_COMM_DATA_BASE data;

		public CH9120_NET_COMM() {

		}

		public CH9120_NET_COMM(int command) {
			this();
			cmd = command;
		}

		/**
		 * The encoded frame is always a new 285-byte array, and fields that fail their checks are
		 * left as zero bytes.
		 */
		public byte[] toBytes() {
			// 帧格式: 标志(16) 命令(1) ID(6) 配置MAC(6) 数据长度(1) 数据
			byte[] data = new byte[CH9120_FRAME_LENGTH];
			try {
				if (!Helper_String.isNullOrEmpty(flag)) {
					byte[] btag = flag.getBytes(Charset.forName("utf-8"));
					if (btag != null && btag.length <= 16) {
						// The default flag is 15 ASCII bytes, so it fits and the 16th byte stays
						// zero.
						System.arraycopy(btag, 0, data, 0, btag.length);
					}
				}

				data[16] = (byte) (cmd & 0xff);

				if (Helper_String.IsHex(id)) {
					byte[] btag = Helper_String.hexStringToBytes(id);
					if (btag != null && btag.length <= 6) {
						System.arraycopy(btag, 0, data, 17, btag.length);
					}
				}
				if (Helper_String.IsHex(cfg_mac)) {
					byte[] btag = Helper_String.hexStringToBytes(cfg_mac);
					if (btag != null && btag.length <= 6) {
						System.arraycopy(btag, 0, data, 23, btag.length);
					}
				}

				if (this.data != null) {
					byte[] cfgdata = this.data.toBytes();
					if (cfgdata != null) {
						// The length byte holds the payload size, for example 204 for a
						// configuration payload copied from offset 30; since 30 + 255 = 285, 255
						// bytes is the largest payload that fits.
						data[29] = (byte) (cfgdata.length & 0xff);
						System.arraycopy(cfgdata, 0, data, 30, cfgdata.length);
					}
				}
			} catch (Exception e) {
				// Errors are printed, and the partly filled frame is still returned.
				e.printStackTrace();
			}
			return data;
		}

		/**
		 * Returns false for a null array, a length other than 285, a payload its decoder rejects,
		 * or any exception; the header fields are overwritten even when false comes later.
		 */
		public boolean formBytes(byte[] data) {
			try {
				if (data == null) {
					return false;
				}
				if (data.length != CH9120_FRAME_LENGTH) {
					return false;
				}
				this.flag = new String(data, 0, 16, Charset.forName("utf-8"));
				this.flag = this.flag.trim();

				// Masking keeps the command in 0..255, so reply codes such as 0x84 equal the int
				// constants.
				this.cmd = data[16] & 0xff;
				this.id = Helper_String.Bytes2String(data, 17, 6);
				this.cfg_mac = Helper_String.Bytes2String(data, 23, 6);
				// The payload length comes from the frame itself, and since 30 + 255 = 285 the
				// copy never runs past the end of the array.
				int datalen = data[29] & 0xff;
				byte[] cfgdata = new byte[datalen];
				System.arraycopy(data, 30, cfgdata, 0, cfgdata.length);

				// Get replies and set requests carry a configuration, search replies carry an
				// address and a name, and every other code carries only raw bytes.
				switch (cmd) {
				case CH9120_CMD_SEARCH:
					this.data = new CH9120_NET_COMM_DATA_BASE();
					break;
				case CH9120_CMD_SET:
					this.data = new CH9120_NET_COMM_DATA_CONFIG();
					break;
				case CH9120_ACK_SET:
					this.data = new CH9120_NET_COMM_DATA_BASE();
					break;
				case CH9120_CMD_GET:
					this.data = new CH9120_NET_COMM_DATA_BASE();
					break;
				case CH9120_CMD_RESET:
					this.data = new CH9120_NET_COMM_DATA_BASE();
					break;
				case CH9120_ACK_GET:
					this.data = new CH9120_NET_COMM_DATA_CONFIG();
					break;
				case CH9120_ACK_SEARCH:
					this.data = new CH9120_NET_COMM_DATA_SEARCH_ACK();
					break;
				default:

					this.data = new CH9120_NET_COMM_DATA_BASE();
					break;
				}

				// Set requests and get replies fail here unless the length byte was exactly 204.
				boolean formbytes = this.data.formBytes(cfgdata);
				if (!formbytes) {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

			return true;
		}
	}

	/**
	 * Keeps payload bytes unparsed. Subclasses call formBytes here first, so raw holds the last
	 * decoded payload, and their toBytes writes into it when its size matches.
	 */
	protected static class CH9120_NET_COMM_DATA_BASE {
		public byte[] raw = new byte[0];

		public byte[] toBytes() {
			return raw;
		}

		public boolean formBytes(byte[] data) {
			raw = data;
			return true;
		}
	}

	/**
	 * Search reply payload: four address bytes followed by the device name.
	 */
	protected static class CH9120_NET_COMM_DATA_SEARCH_ACK extends CH9120_NET_COMM_DATA_BASE {
		public String ip;
		public String device_name;

		public byte[] toBytes() {
			return super.toBytes();
		}

		public boolean formBytes(byte[] data) {
			super.formBytes(data);
			if (data.length < 4) {
				return false;
			}
			// Each byte is masked before printing, so values above 127 show as 128..255; for
			// example, 0xC0 prints as 192.
			this.ip = (data[0] & 0xff) + "." + (data[1] & 0xff) + "." + (data[2] & 0xff) + "." + (data[3] & 0xff);

			// With exactly four bytes, the name is left unset.
			if (data.length > 4) {
				this.device_name = new String(data, 4, data.length - 4, Charset.forName("utf-8"));
				this.device_name = this.device_name.trim();
			}
			return true;
		}
	}

	/**
	 * Configuration payload: the hardware block followed by two port blocks, 74 + 2 × 65 = 204
	 * bytes.
	 */
	protected static class CH9120_NET_COMM_DATA_CONFIG extends CH9120_NET_COMM_DATA_BASE {
		public CH9120_NET_COMM_DATA_HW_CONFIG hwConfig = new CH9120_NET_COMM_DATA_HW_CONFIG();
		public CH9120_NET_COMM_DATA_PORT_CONFIG[] portConfig = new CH9120_NET_COMM_DATA_PORT_CONFIG[2];

		public CH9120_NET_COMM_DATA_CONFIG() {
			super();
			portConfig[0] = new CH9120_NET_COMM_DATA_PORT_CONFIG();
			portConfig[1] = new CH9120_NET_COMM_DATA_PORT_CONFIG();
		}

		@Override
		public byte[] toBytes() {
			int offset = 0;
			byte[] base = super.toBytes();
			// Reuses the last decoded array when it is already 204 bytes, and otherwise starts
			// from zeros. The hardware block goes to offsets 0–73 and the two port blocks to
			// 74–138 and 139–203.
			int len = CH9120_NET_COMM_DATA_HW_CONFIG.my_fixed_size + CH9120_NET_COMM_DATA_PORT_CONFIG.my_fixed_size * 2;
			if (len != base.length) {
				base = new byte[len];
			}
			byte[] btmp = hwConfig.toBytes();

			System.arraycopy(btmp, 0, base, offset, btmp.length);
			offset += btmp.length;

			for (int i = 0; i < portConfig.length; i++) {
				btmp = portConfig[i].toBytes();
				System.arraycopy(btmp, 0, base, offset, btmp.length);
				offset += btmp.length;
			}
			return base;
		}

		@Override
		public boolean formBytes(byte[] data) {
			super.formBytes(data);
			// Any other total length fails before slicing, so the fixed slices below never run
			// past the array.
			if (data.length != CH9120_NET_COMM_DATA_HW_CONFIG.my_fixed_size + CH9120_NET_COMM_DATA_PORT_CONFIG.my_fixed_size * 2) {
				return false;
			}

			int offset = 0;
			int len = CH9120_NET_COMM_DATA_HW_CONFIG.my_fixed_size;
			byte[] bdata = new byte[len];
			System.arraycopy(data, offset, bdata, 0, bdata.length);
			offset += bdata.length;
			if (!hwConfig.formBytes(bdata)) {
				return false;
			}
			len = CH9120_NET_COMM_DATA_PORT_CONFIG.my_fixed_size;
			for (int i = 0; i < portConfig.length; i++) {
				bdata = new byte[len];
				System.arraycopy(data, offset, bdata, 0, bdata.length);
				offset += bdata.length;
				if (!portConfig[i].formBytes(bdata)) {
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * Hardware block of 74 bytes with single-byte flags, fixed-width text fields and 4-byte
	 * addresses at fixed offsets; bytes 66–73 are not mapped to fields.
	 */
	protected static class CH9120_NET_COMM_DATA_HW_CONFIG extends CH9120_NET_COMM_DATA_BASE {
		public final static int my_fixed_size = 74;

		public int bDevType;
		public int bAuxDevType;
		public int bIndex;
		public int bDevHardwareVer;
		public int bDevSoftwareVer;
		public String szModulename;
		public byte[] bDevMAC;
		public byte[] bDevIP;
		public byte[] bDevGWIP;
		public byte[] bDevIPMask;

		public int bDhcpEnable;
		public short wWebPort;
		public String szUsername;
		public int bPassWordEn;
		public String szPassWord;
		public int bUpdateFlag;
		public int bComcfgEn;

		@Override
		public byte[] toBytes() {
			byte[] base = super.toBytes();
			int len = CH9120_NET_COMM_DATA_HW_CONFIG.my_fixed_size;
			// When raw is a decoded 74-byte block, it is written over in place, so the unmapped
			// bytes 66–73 go back exactly as received.
			if (len != base.length) {
				base = new byte[len];
			}
			base[0] = (byte) (bDevType & 0xff);
			base[1] = (byte) (bAuxDevType & 0xff);
			base[2] = (byte) (bIndex & 0xff);
			base[3] = (byte) (bDevHardwareVer & 0xff);
			base[4] = (byte) (bDevSoftwareVer & 0xff);
			if (!Helper_String.IsNullOrEmpty(szModulename)) {
				byte[] btmp = szModulename.getBytes(Charset.forName("utf-8"));
				if (btmp.length <= 21) {
					System.arraycopy(btmp, 0, base, 5, btmp.length);
				}
			}
			if (bDevMAC != null && bDevMAC.length > 6) {
			}
			System.arraycopy(bDevMAC, 0, base, 26, bDevMAC.length);

			if (bDevIP != null && bDevIP.length > 4) {
			}
			System.arraycopy(bDevIP, 0, base, 32, bDevIP.length);
			if (bDevGWIP != null && bDevGWIP.length == 4) {
				System.arraycopy(bDevGWIP, 0, base, 36, bDevGWIP.length);
			}
			if (bDevIPMask != null && bDevIPMask.length == 4) {
				System.arraycopy(bDevIPMask, 0, base, 40, bDevIPMask.length);
			}
			base[44] = (byte) (bDhcpEnable & 0xff);
			// The web port is stored low byte first: 8080 = 0x1F90 puts 0x90 at offset 45 and 0x1F
			// at 46.
			base[45] = (byte) (wWebPort & 0xff);
			base[46] = (byte) ((wWebPort >> 8) & 0xff);

			if (!Helper_String.IsNullOrEmpty(szUsername)) {
				byte[] btmp = szUsername.getBytes(Charset.forName("utf-8"));
				if (btmp.length <= 8) {
					System.arraycopy(btmp, 0, base, 47, btmp.length);
				}
			}
			base[55] = (byte) (bPassWordEn & 0xff);
			if (!Helper_String.IsNullOrEmpty(szPassWord)) {
				byte[] btmp = szPassWord.getBytes(Charset.forName("utf-8"));
				if (btmp.length <= 8) {
					System.arraycopy(btmp, 0, base, 56, btmp.length);
				}
			}
			base[64] = (byte) (bUpdateFlag & 0xff);
			base[65] = (byte) (bComcfgEn & 0xff);

			return base;
		}

		@Override
		public boolean formBytes(byte[] data) {
			super.formBytes(data);
			if (data.length != 74) {
				return false;
			}
			this.bDevType = data[0] & 0xff;
			this.bAuxDevType = data[1] & 0xff;
			this.bIndex = data[2] & 0xff;
			this.bDevHardwareVer = data[3] & 0xff;
			this.bDevSoftwareVer = data[4] & 0xff;
			// Text fields are decoded from fixed-width slices and trimmed: module name 5–25, user
			// name 47–54 and password 56–63.
			this.szModulename = new String(data, 5, 21, Charset.forName("utf-8"));
			this.szModulename = this.szModulename.trim();
			this.bDevMAC = new byte[6];
			System.arraycopy(data, 26, this.bDevMAC, 0, this.bDevMAC.length);

			this.bDevIP = new byte[4];
			System.arraycopy(data, 32, this.bDevIP, 0, this.bDevIP.length);
			this.bDevGWIP = new byte[4];
			System.arraycopy(data, 36, this.bDevGWIP, 0, this.bDevGWIP.length);
			this.bDevIPMask = new byte[4];
			System.arraycopy(data, 40, this.bDevIPMask, 0, this.bDevIPMask.length);
			this.bDhcpEnable = data[44] & 0xff;
			// Combines the two bytes low byte first; because the result is stored in a short,
			// ports above 32767 read as negative but encode back to the same two bytes.
			this.wWebPort = (short) (0xffff & (data[45] & 0xff | ((data[46] & 0xff) << 8)));
			this.szUsername = new String(data, 47, 8, Charset.forName("utf-8"));
			this.szUsername = this.szUsername.trim();
			this.bPassWordEn = data[55] & 0xff;
			this.szPassWord = new String(data, 56, 8, Charset.forName("utf-8"));
			this.szPassWord = this.szPassWord.trim();
			this.bUpdateFlag = data[64] & 0xff;
			this.bComcfgEn = data[65] & 0xff;
			return true;
		}
	}

	/**
	 * Port block of 65 bytes with little-endian 16- and 32-bit numbers; bytes 57–64 are not mapped
	 * to fields.
	 */
	protected static class CH9120_NET_COMM_DATA_PORT_CONFIG extends CH9120_NET_COMM_DATA_BASE {
		public final static int my_fixed_size = 65;

		public int bIndex;
		public int bPortEn;
		public int bNetMode;
		public int bRandSportFlag;
		public int wNetPort;
		public byte[] bDesIP;
		public int wDesPort;
		public int dBaudRate;
		public int bDataSize;
		public int bStopBits;
		public int bParity;
		public int bPHYChangeHandle;
		public int dRxPktlength;
		public int dRxPktTimeout;
		public int bReConnectCnt;
		public int bResetCtrl;
		public int bDNSFlag;
		public String szDomainname;

		public byte[] bDNSHostIP;

		public int wDNSHostPort;

		@Override
		public byte[] toBytes() {
			byte[] base = super.toBytes();
			int len = CH9120_NET_COMM_DATA_PORT_CONFIG.my_fixed_size;
			if (len != base.length) {
				// As in the hardware block, a decoded 65-byte array is updated in place, which
				// keeps bytes 57–64 unchanged.
				base = new byte[len];
			}
			base[0] = (byte) (this.bIndex & 0xff);
			base[1] = (byte) (this.bPortEn & 0xff);
			base[2] = (byte) (this.bNetMode & 0xff);
			base[3] = (byte) (this.bRandSportFlag & 0xff);
			base[4] = (byte) (this.wNetPort & 0xff);
			base[5] = (byte) ((this.wNetPort >> 8) & 0xff);

			if (this.bDesIP != null && this.bDesIP.length == 4) {
				System.arraycopy(this.bDesIP, 0, base, 6, this.bDesIP.length);
			}
			base[10] = (byte) (this.wDesPort & 0xff);
			base[11] = (byte) ((this.wDesPort >> 8) & 0xff);

			// 32-bit values are split lowest byte first: 115200 = 0x0001C200 becomes 00 C2 01 00.
			base[12] = (byte) (this.dBaudRate & 0xff);
			base[13] = (byte) ((this.dBaudRate >> 8) & 0xff);
			base[14] = (byte) ((this.dBaudRate >> 16) & 0xff);
			base[15] = (byte) ((this.dBaudRate >> 24) & 0xff);

			base[16] = (byte) (this.bDataSize & 0xff);
			base[17] = (byte) (this.bStopBits & 0xff);
			base[18] = (byte) (this.bParity & 0xff);
			base[19] = (byte) (this.bPHYChangeHandle & 0xff);
			base[20] = (byte) (this.dRxPktlength & 0xff);
			base[21] = (byte) ((this.dRxPktlength >> 8) & 0xff);
			base[22] = (byte) ((this.dRxPktlength >> 16) & 0xff);
			base[23] = (byte) ((this.dRxPktlength >> 24) & 0xff);
			base[24] = (byte) (this.dRxPktTimeout & 0xff);
			base[25] = (byte) ((this.dRxPktTimeout >> 8) & 0xff);
			base[26] = (byte) ((this.dRxPktTimeout >> 16) & 0xff);
			base[27] = (byte) ((this.dRxPktTimeout >> 24) & 0xff);
			base[28] = (byte) (this.bReConnectCnt & 0xff);
			base[29] = (byte) (this.bResetCtrl & 0xff);
			base[30] = (byte) (this.bDNSFlag & 0xff);
			if (!Helper_String.IsNullOrEmpty(this.szDomainname)) {
				byte[] btmp = this.szDomainname.getBytes(Charset.forName("utf-8"));
				if (btmp.length <= 20) {
					System.arraycopy(btmp, 0, base, 31, btmp.length);
				}
			}
			if (this.bDNSHostIP != null && this.bDNSHostIP.length == 4) {
				System.arraycopy(this.bDNSHostIP, 0, base, 51, this.bDNSHostIP.length);
			}
			base[55] = (byte) (this.wDNSHostPort & 0xff);
			base[56] = (byte) ((this.wDNSHostPort >> 8) & 0xff);

			return base;
		}

		@Override
		public boolean formBytes(byte[] data) {
			super.formBytes(data);
			if (data.length != CH9120_NET_COMM_DATA_PORT_CONFIG.my_fixed_size) {
				return false;
			}
			this.bIndex = data[0] & 0xff;
			this.bPortEn = data[1] & 0xff;
			this.bNetMode = data[2] & 0xff;
			this.bRandSportFlag = data[3] & 0xff;
			// Two bytes are combined low byte first; for example, E8 03 gives 0x03E8 = 1000.
			this.wNetPort = 0xffff & (data[4] & 0xff | ((data[5] & 0xff) << 8));

			this.bDesIP = new byte[4];
			System.arraycopy(data, 6, this.bDesIP, 0, this.bDesIP.length);

			this.wDesPort = 0xffff & (data[10] & 0xff | ((data[11] & 0xff) << 8));

			// This reverses the split in toBytes, so 00 C2 01 00 gives back 115200.
			this.dBaudRate = (data[12] & 0xff | ((data[13] & 0xff) << 8) | ((data[14] & 0xff) << 16)
					| ((data[15] & 0xff) << 24));

			this.bDataSize = data[16] & 0xff;
			this.bStopBits = data[17] & 0xff;
			this.bParity = data[18] & 0xff;
			this.bPHYChangeHandle = data[19] & 0xff;

			this.dRxPktlength = (data[20] & 0xff | ((data[21] & 0xff) << 8) | ((data[22] & 0xff) << 16)
					| ((data[23] & 0xff) << 24));

			this.dRxPktTimeout = (data[24] & 0xff | ((data[25] & 0xff) << 8) | ((data[26] & 0xff) << 16)
					| ((data[27] & 0xff) << 24));

			this.bReConnectCnt = data[28] & 0xff;
			this.bResetCtrl = data[29] & 0xff;
			this.bDNSFlag = data[30] & 0xff;
			// The domain name takes the 20 bytes at 31–50 and is trimmed, like the other text
			// fields.
			this.szDomainname = new String(data, 31, 20, Charset.forName("utf-8"));
			this.szDomainname = this.szDomainname.trim();
			this.bDNSHostIP = new byte[4];
			System.arraycopy(data, 51, this.bDNSHostIP, 0, this.bDNSHostIP.length);
			this.wDNSHostPort = 0xffff & (data[55] & 0xff | ((data[56] & 0xff) << 8));
			return true;
		}
	}

}
