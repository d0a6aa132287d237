package com.melvanix.Connect;

import com.melvanix.DeviceSearch;
import com.melvanix.Models.Device_Model;
import com.melvanix.Param_Option;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Enumeration;

public class UdpConnect {

    /**
     * The first record is built on the caller's thread so that RdrData holds data before
     * SendThread's first send. The thread then refreshes it from CurrentConnID. SendThread is an
     * instance field, so the thread started belongs to this instance.
     */
    public void RdrInfoUpload(String name) throws InterruptedException {

        CurrentConnID = name;

        // The separators are mixed: ASCII ',' appears before IP and NET_STATE, and full-width '，'
        // appears before MAC, PORT, HOST_SERVER_IP, HOST_SERVER_PORT and MODE. Anything that
        // parses this text must accept both. getBytes uses the platform default charset.
        RdrData =(
                "^RFID_READER_INFORMATION:"+
                        GetRdrName(name)+
                        ",IP:"+
                        GetRdrIP(name)+
                        "，MAC:"+
                        GetRdrMAC(name)+
                        "，PORT:"+
                        GetPort(name)+
                        "，HOST_SERVER_IP:"+
                        GetHostServerIP(name)+
                        "，HOST_SERVER_PORT:"+
                        GetHostServerPort(name)+
                        "，MODE:"+
                        GetMode(name)+
                        ",NET_STATE:"+
                        GetNetState(name)+
                        "$"
        ).getBytes();

        SendThread.start();

    }

    /**
     * Holds the latest encoded record. RdrInfoUpload sets it first, and SendThread replaces it
     * after every send.
     */
    private static byte[] RdrData;

    /**
     * The connection name that SendThread uses for every refresh.
     */
    private static String CurrentConnID;

    /**
     * Expects exactly three '|' fields. The name is the second field up to its first '_'; for
     * example, "a|R1_x|b" gives "R1". Any other field count yields "Error".
     */
    private static String GetRdrName(String name) throws InterruptedException {
        String InfoStr = Param_Option.GetReaderInformation(name);
        String[] strArray = InfoStr.split("\\|");
        if (strArray.length == 3) {
            return strArray[1].split("_")[0];
        } else {
            return "Error";
        }
    }

    /**
     * The IP is the first of exactly three '|' fields in the network-port parameter string.
     */
    private static String GetRdrIP(String name) throws InterruptedException {
        String InfoStr = Param_Option.GetReaderNetworkPortParam(name);
        String[] strArray = InfoStr.split("\\|");
        if (strArray.length == 3) {
            return strArray[0];
        } else {
            return "Error";
        }
    }

    private static String GetRdrMAC(String name) throws InterruptedException {

        return Param_Option.GetReaderMacParam(name);
    }

    /**
     * GetReaderServerOrClient is read as four '|' fields: mode, port, host server IP and host
     * server port. GetMode, GetPort, GetHostServerIP and GetHostServerPort each query it
     * separately and take field 0, 1, 2 and 3.
     */
    private static String GetPort(String name) throws InterruptedException {
        String InfoStr = Param_Option.GetReaderServerOrClient(name);
        String[] strArray = InfoStr.split("\\|");
        if (strArray.length == 4) {
            return strArray[1];
        } else {
            return "Error";
        }
    }

    private static String GetHostServerIP(String name) throws InterruptedException {
        String InfoStr = Param_Option.GetReaderServerOrClient(name);
        String[] strArray = InfoStr.split("\\|");
        if (strArray.length == 4) {
            return strArray[2];
        } else {
            return "Error";
        }
    }

    private static String GetHostServerPort(String name) throws InterruptedException {
        String InfoStr = Param_Option.GetReaderServerOrClient(name);
        String[] strArray = InfoStr.split("\\|");
        if (strArray.length == 4) {
            return strArray[3];
        } else {
            return "Error";
        }
    }

    private static String GetMode(String name) throws InterruptedException {
        String InfoStr = Param_Option.GetReaderServerOrClient(name);
        String[] strArray = InfoStr.split("\\|");
        if (strArray.length == 4) {
            // Only "0" in field 0 maps to Server; any other value, including an empty one, maps to
            // Client.
            return strArray[0].equals("0")? "Server": "Client";
        } else {
            return "Error";
        }
    }

    /**
     * NET_STATE only reports whether the information reply split into three fields; it makes no
     * status query of its own.
     */
    private static String GetNetState(String name) throws InterruptedException {
        String InfoStr = Param_Option.GetReaderInformation(name);
        String[] strArray = InfoStr.split("\\|");
        if (strArray.length == 3) {
            return "ACTIVE";
        } else {
            return "INACTIVE";
        }
    }


    Thread SendThread = new Thread(new Runnable() {
        @Override
        public void run() {


            MulticastSocket ms = null;
            try {
                // Binds the same port it sends to and joins the same group it sends to.
                ms = new MulticastSocket(5566);
            } catch (IOException e) {
                e.printStackTrace();
            }
            //指定要加入的组
            try {
                ms.joinGroup(InetAddress.getByName("230.1.1.116"));
            } catch (IOException e) {
                e.printStackTrace();
            }

            DatagramPacket dp = null;

            // Each round sends the record built in the previous round, then rebuilds it, so a
            // packet's data can be up to about 3 s old.
            while (true) {

                try {
                    dp = new DatagramPacket(RdrData, RdrData.length, InetAddress.getByName("230.1.1.116"), 5566);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
                try {
                    ms.send(dp);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                String dataStr = null;
                try {
                    dataStr = "^RFID_READER_INFORMATION:"+
                            GetRdrName(CurrentConnID)+
                            ",IP:"+
                            GetRdrIP(CurrentConnID)+
                            "，MAC:"+
                            GetRdrMAC(CurrentConnID)+
                            "，PORT:"+
                            GetPort(CurrentConnID)+
                            "，HOST_SERVER_IP:"+
                            GetHostServerIP(CurrentConnID)+
                            "，HOST_SERVER_PORT:"+
                            GetHostServerPort(CurrentConnID)+
                            "，MODE:"+
                            GetMode(CurrentConnID)+
                            ",NET_STATE:"+
                            GetNetState(CurrentConnID)+
                            "$";
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                RdrData = dataStr.getBytes();

                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }


            }
        }
    });



    private static void RdrInfoSettingCH9120(Device_Model device_model, InterfaceAddress InterfaceIP)
    {
            DeviceSearch.ConfigCH9120Device(device_model, InterfaceIP);
    }

    public static void RdrInfoSetting(Device_Model device_model, InterfaceAddress InterfaceIP)
    {
        // A device model whose _CommType ends with this suffix is configured through DeviceSearch,
        // and no multicast message is sent for it.
        if(device_model._CommType.endsWith("CH9120")){
            RdrInfoSettingCH9120(device_model, InterfaceIP);
            return;
        }
        try {
            // The device's toString text is the whole payload, sent once.
            byte[] ms1= device_model.toString().getBytes();
            DatagramPacket ds1 = new DatagramPacket(ms1,ms1.length, InetAddress.getByName("230.1.1.117"),9092);
            MulticastSocket ms = new MulticastSocket(9092);

            // setInterface picks the local address the packet leaves from. The name-only overload
            // uses this to reach devices behind each adapter. setLoopbackMode takes a disable
            // flag, so passing false asks that local loopback stay enabled.
            ms.setInterface(InterfaceIP.getAddress());
            ms.joinGroup(InetAddress.getByName("230.1.1.117"));
            ms.setLoopbackMode(false);
            ms.send(ds1);
            // The socket is closed after a single send. Any exception is printed to stderr, and
            // the packet is simply not sent.
            ms.close();

            } catch (Exception e){
            System.err.println("UDP Setting:" + e.getMessage());
        }
    }

    public static void RdrInfoSetting(String name, InterfaceAddress InterfaceIP)
    {
        // Wraps the name in a Device_Model and sends it on the given interface.
        RdrInfoSetting(new Device_Model(name),InterfaceIP);
    }



    /**
     * Sends the same settings once per local address. Each inner call catches its own errors, so
     * only a failure to list the addresses stops the loop.
     */
    public static void RdrInfoSetting(String name)
    {
        try
        {
            for (InterfaceAddress item : DeviceSearch.getLocalIPList())
            {
                RdrInfoSetting(name, item);

            }
        }
        catch(Exception e)
            {
                System.err.println("UDP Setting:" + e.getMessage());
            }
    }

    /**
     * Returns the hardware address of the first interface that is up, not loopback, not virtual
     * and has one. It is formatted as uppercase hex pairs joined by '-', so bytes 0x0A, 0x1B give
     * "0A-1B". It returns "" when no interface qualifies or an error occurs.
     */
    private static String getLocalMac() {
        Enumeration<NetworkInterface> nis;
        try {
            nis = NetworkInterface.getNetworkInterfaces();
            // 遍历,获取物理地址不为空的网卡mac地址
            while (nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                // 过滤虚拟和回环网卡
                if (!ni.isLoopback() && !ni.isVirtual() && ni.isUp()) {
                    byte[] macBytes = ni.getHardwareAddress();
                    if (macBytes != null) {
                        StringBuilder macAddress = new StringBuilder();
                        for (int i = 0; i < macBytes.length; i++) {
                            macAddress.append(String.format("%02X%s", macBytes[i], (i < macBytes.length - 1) ? "-" : ""));
                        }
                        if (macAddress.length() > 0) {
                            return macAddress.toString();
                        }
                    }

                }
            }

        } catch (Exception e) {
            System.err.println("MAC地址获取失败:" + e.getMessage());
        }

        return "";

    }


    /**
     * Only the exact string "0" maps to OFF; every other value maps to ON.
     */
    private static String GetDHCPState(String name) {
        String dhcpStr=Param_Option.GetDHCP(name);
        if(dhcpStr.equals("0")) {
            return "OFF";
        } else {
            return "ON";
        }
    }




}
