package com.melvanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import com.melvanix.Connect.UdpConnect;
import com.melvanix.Enumeration.eReadType;
import com.melvanix.Interface.ISearchDevice;
import com.melvanix.Models.Device_Model;
import com.melvanix.host.ShadowUsbLink;
import com.melvanix.host.StandInCH9120;
import com.melvanix.host.StandInReader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.net.DatagramPacket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/** The serial, USB-serial, USB HID and Bluetooth links reach the stand-in reader through their host's stand-ins; LAN search, announcement and settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowUsbLink.class)
public class LinksTest {
    private final StandInReader reader = new StandInReader();
    private final Messages messages = new Messages();

    @After
    public void close() throws Exception {
        RFIDReader.CloseAllConnect();
        reader.stop();
    }

    private void readsBothTags(String conn) throws Exception {
        assertEquals(0, Tag6C.GetEPC_TID(conn, 1, eReadType.Inventory));
        assertEquals(2, messages.awaitTags().size());
    }

    @Test
    public void serialLinkThroughTheAndroidLinkSetting() throws Exception {
        System.setProperty("androidlink.COM7", "127.0.0.1:" + reader.start(0));
        assertTrue(RFIDReader.CreateSerialConn("COM7:115200", messages));
        readsBothTags("COM7:115200");
        System.clearProperty("androidlink.COM7");
    }

    @Test
    public void usbSerialLink() throws Exception {
        ShadowUsbLink.attach(reader.start(0));
        UsbManager usb = usbManagerWith(0x1A86, 0x7523, UsbConstants.USB_CLASS_CDC_DATA);
        String name = RFIDReader.GetUsbSerialDeviceStrList(RFIDReader.GetUSBSerialList(usb)).get(0);
        assertEquals("{/dev/bus/usb/001/002#VID_1A86 PID_7523}", name);
        assertTrue(RFIDReader.CreateUsbSerialConn(name, messages));
        readsBothTags(name);
    }

    @Test
    public void usbHidLinkListsOnlyKnownReaders() throws Exception {
        ShadowUsbLink.attach(reader.start(0));
        UsbManager usb = usbManagerWith(0x2121, 0x8633, UsbConstants.USB_CLASS_HID);
        List<String> names = RFIDReader.GetUsbHIDDeviceStrList(RFIDReader.GetUSBHIDList(usb));
        assertEquals(1, names.size());
        assertTrue(RFIDReader.CreateUsbConn(names.get(0), messages));
        readsBothTags(names.get(0));
    }

    @Test
    public void bluetoothLinkToABondedReader() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName("UHF Reader");
        shadowOf(RFIDReader.bluetoothAdapter).setBondedDevices(Collections.singleton(device));
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        reader.serveInBackground(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
        assertEquals(Collections.singletonList("UHF Reader"), RFIDReader.GetBT4DeviceStrList());
        assertTrue(RFIDReader.CreateBT4Conn("UHF Reader", messages));
        readsBothTags("UHF Reader");
    }

    @Test
    public void deviceSearchParsesAMulticastAnnouncement() throws Exception {
        List<Device_Model> found = new CopyOnWriteArrayList<Device_Model>();
        assertTrue(RFIDReader.StartSearchDevice(new ISearchDevice() {
            public void DeviceInfo(Device_Model model) { found.add(model); }
            public void DebugMsg(String msg) {}
        }));
        byte[] text = "^RFID_READER_INFORMATION:R1,IP:127.0.0.1,MAC:00-1a-2b-3c-4d-5e,PORT:7206,MODE:0$".getBytes();
        try (MulticastSocket sender = new MulticastSocket()) {
            sender.setTimeToLive(0);
            for (int i = 0; i < 50 && found.isEmpty(); i++) {
                sender.send(new DatagramPacket(text, text.length, InetAddress.getByName("230.1.1.116"), 9091));
                Thread.sleep(100);
            }
        }
        RFIDReader.StopSearchDevice();
        Device_Model model = found.get(0);
        assertEquals("R1", model._DeviceType);
        assertEquals("127.0.0.1", model._IP);
        assertEquals("00:1A:2B:3C:4D:5E", model._MAC);
        assertEquals("7206", model._ServerPort);
    }

    @Test
    public void udpConnectAnnouncesTheConnectedReader() throws Exception {
        int port = reader.start(0);
        assertTrue(RFIDReader.CreateTcpConn("127.0.0.1:" + port, messages));
        try (MulticastSocket group = new MulticastSocket(5566)) {
            group.joinGroup(InetAddress.getByName("230.1.1.116"));
            group.setSoTimeout(5000);
            new UdpConnect().RdrInfoUpload("127.0.0.1:" + port);
            String sent = "^RFID_READER_INFORMATION:StandIn,IP:127.0.0.1，MAC:00-1A-2B-3C-4D-5E，PORT:" + port
                    + "，HOST_SERVER_IP:127.0.0.1，HOST_SERVER_PORT:7207，MODE:Server,NET_STATE:ACTIVE$";
            // the code encodes the text in the platform charset
            assertEquals(new String(sent.getBytes()), receive(group, "^RFID_READER_INFORMATION:"));
        }
    }

    @Test
    public void settingGoesToTheGroupFromTheGivenInterface() throws Exception {
        NetworkInterface loopback = NetworkInterface.getByInetAddress(InetAddress.getLoopbackAddress());
        InterfaceAddress address = loopback.getInterfaceAddresses().stream().filter(a -> a.getAddress() instanceof Inet4Address).findFirst().get();
        Device_Model setting = new Device_Model();
        setting._TerminalMAC = "00:1A:2B:3C:4D:5E";
        setting._WorkingMode = "1";
        try (MulticastSocket group = new MulticastSocket(9092)) {
            group.joinGroup(new InetSocketAddress("230.1.1.117", 9092), loopback);
            group.setSoTimeout(5000);
            UdpConnect.RdrInfoSetting(setting, address);
            assertEquals("^TERMINAL_MAC:00:1A:2B:3C:4D:5E,MODE:1$", receive(group, "^"));
        }
    }

    @Test
    public void ch9120SearchFindsTheModuleAndASettingRewritesIt() throws Exception {
        StandInCH9120 module = new StandInCH9120("001A2B3C4D60", "UHF Reader", "192.168.1.200", "255.255.255.0", "192.168.1.1", 2000);
        module.start();
        try {
            List<Device_Model> found = new CopyOnWriteArrayList<Device_Model>();
            assertTrue(RFIDReader.StartSearchDevice(new ISearchDevice() {
                public void DeviceInfo(Device_Model model) {
                    if (model._CommType.equals("CH9120")) {
                        found.add(model);
                    }
                }
                public void DebugMsg(String msg) {}
            }));
            for (int i = 0; i < 100 && found.isEmpty(); i++) {
                Thread.sleep(100);
            }
            RFIDReader.StopSearchDevice();
            Device_Model model = found.get(0);
            assertEquals("UHF READER", model._DeviceType);
            assertEquals("192.168.1.200", model._IP);
            assertEquals("255.255.255.0", model._Mask);
            assertEquals("192.168.1.1", model._Gateway);
            assertEquals("00:1A:2B:3C:4D:60", model._MAC);
            assertEquals("2000", model._ServerPort);
            assertEquals("SERVER", model._WorkingMode);

            // a CH9120 setting names the module by its MAC and goes out on each local interface
            UdpConnect.RdrInfoSetting("^TERMINAL_MAC:" + model._MAC + ",IP:192.168.1.201,COMM_TYPE:CH9120$");
            assertEquals("192.168.1.201", module.ip());
        } finally {
            module.stop();
        }
    }

    /** The next datagram on the group whose text starts so; others are passed over. */
    private static String receive(MulticastSocket group, String start) throws Exception {
        while (true) {
            DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
            group.receive(packet);
            String text = new String(packet.getData(), 0, packet.getLength());
            if (text.startsWith(start)) {
                return text;
            }
        }
    }

    /** One attached device with a bulk IN/OUT pair on an interface of the given class. */
    private static UsbManager usbManagerWith(int vendorId, int productId, int interfaceClass) {
        UsbInterface usbInterface = new UsbInterface(0, 0, "data", interfaceClass, 0, 0);
        usbInterface.setEndpoints(new Parcelable[] {
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0) });
        UsbConfiguration configuration = new UsbConfiguration(1, "reader", 0, 0);
        configuration.setInterfaces(new Parcelable[] { usbInterface });
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", vendorId, productId, 0, 0, 0, "maker", "reader", "1.0",
                new UsbConfiguration[] { configuration }, "1", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    public String getSerial(String packageName) {
                        return "1";
                    }
                });
        UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        shadowOf(usb).addOrUpdateUsbDevice(device, true);
        return usb;
    }
}
