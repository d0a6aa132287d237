// Robolectric shadow of UsbDeviceConnection whose bulk transfers carry the bytes to and from a stand-in device over a loopback socket.
package com.melvanix.host;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/** OUT transfers go to the device as written; IN transfers return what it sent, 0 when nothing comes in the timeout. */
@Implements(UsbDeviceConnection.class)
public class ShadowUsbLink {
    private static Socket device;

    /** Every connection opened from now on reaches the device listening on this loopback port. */
    public static void attach(int port) throws IOException {
        device = new Socket(InetAddress.getLoopbackAddress(), port);
    }

    @Implementation
    protected boolean claimInterface(UsbInterface usbInterface, boolean force) {
        return true;
    }

    @Implementation
    protected boolean releaseInterface(UsbInterface usbInterface) {
        return true;
    }

    @Implementation
    protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length, int timeout) {
        return length;
    }

    @Implementation
    protected void close() {
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        try {
            if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                device.getOutputStream().write(buffer, 0, length);
                return length;
            }
            device.setSoTimeout(Math.max(timeout, 1));
            return Math.max(device.getInputStream().read(buffer, 0, length), 0);
        } catch (SocketTimeoutException e) {
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }
}
