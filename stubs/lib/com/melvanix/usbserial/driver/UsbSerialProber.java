// Stand-in for the usb-serial driver library: finds attached devices that offer a bulk IN/OUT pair, through Android's UsbManager.
package com.melvanix.usbserial.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

public class UsbSerialProber {
    public static UsbSerialProber getDefaultProber() {
        return new UsbSerialProber();
    }

    public List<UsbSerialDriver> findAllDrivers(UsbManager usbManager) {
        List<UsbSerialDriver> drivers = new ArrayList<UsbSerialDriver>();
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            for (int i = 0; i < device.getInterfaceCount(); i++) {
                UsbInterface usbInterface = device.getInterface(i);
                if (UsbSerialPort.findEndpoint(usbInterface, UsbConstants.USB_DIR_IN) != null
                        && UsbSerialPort.findEndpoint(usbInterface, UsbConstants.USB_DIR_OUT) != null) {
                    drivers.add(new UsbSerialDriver(device, usbInterface));
                    break;
                }
            }
        }
        return drivers;
    }
}
