// Stand-in for the usb-serial driver library: one attached serial device with a single port.
package com.melvanix.usbserial.driver;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;

import java.util.Collections;
import java.util.List;

public class UsbSerialDriver {
    private final UsbDevice device;
    private final UsbSerialPort port;

    UsbSerialDriver(UsbDevice device, UsbInterface dataInterface) {
        this.device = device;
        this.port = new UsbSerialPort(this, dataInterface);
    }

    public UsbDevice getDevice() {
        return device;
    }

    public List<UsbSerialPort> getPorts() {
        return Collections.singletonList(port);
    }
}
