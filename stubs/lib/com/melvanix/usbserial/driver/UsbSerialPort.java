// Stand-in for the usb-serial driver library: a serial port over a device's bulk endpoints, line coding set as a CDC control request.
package com.melvanix.usbserial.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.io.IOException;

public class UsbSerialPort {
    private final UsbSerialDriver driver;
    private final UsbInterface dataInterface;
    private UsbDeviceConnection connection;

    UsbSerialPort(UsbSerialDriver driver, UsbInterface dataInterface) {
        this.driver = driver;
        this.dataInterface = dataInterface;
    }

    static UsbEndpoint findEndpoint(UsbInterface usbInterface, int direction) {
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && endpoint.getDirection() == direction) {
                return endpoint;
            }
        }
        return null;
    }

    public UsbSerialDriver getDriver() {
        return driver;
    }

    public void open(UsbDeviceConnection connection) throws IOException {
        if (!connection.claimInterface(dataInterface, true)) {
            throw new IOException("Could not claim the data interface");
        }
        this.connection = connection;
    }

    /**
     * CDC SET_LINE_CODING: baud rate (little-endian U32), stop bits code, parity, data bits.
     */
    public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
        byte[] lineCoding = { (byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24),
                (byte) (stopBits == 2 ? 2 : 0), (byte) parity, (byte) dataBits };
        connection.controlTransfer(0x21, 0x20, 0, dataInterface.getId(), lineCoding, lineCoding.length, 1000);
    }

    /**
     * Returns the number of bytes read, 0 when none arrive within the timeout.
     */
    public int read(byte[] dest, int timeoutMillis) throws IOException {
        if (connection == null) {
            throw new IOException("Port not open");
        }
        return Math.max(connection.bulkTransfer(findEndpoint(dataInterface, UsbConstants.USB_DIR_IN), dest, dest.length, timeoutMillis), 0);
    }

    public int write(byte[] src, int timeoutMillis) throws IOException {
        if (connection == null) {
            throw new IOException("Port not open");
        }
        int written = connection.bulkTransfer(findEndpoint(dataInterface, UsbConstants.USB_DIR_OUT), src, src.length, timeoutMillis);
        if (written < 0) {
            throw new IOException("Write failed");
        }
        return written;
    }

    public void close() throws IOException {
        if (connection != null) {
            connection.releaseInterface(dataInterface);
            connection.close();
            connection = null;
        }
    }
}
