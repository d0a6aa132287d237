// Stand-in for the vendor serial-port library: carries a port's bytes over TCP to the address set in system property "androidlink.<port>".
package com.clouiotech.port.x3a.lib;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class AndroidLink {
    private Socket socket;

    /**
     * @param portAndBaud "port:baud", e.g. "COM6:115200"; the port must have an address setting.
     */
    public boolean open(String portAndBaud) {
        String address = System.getProperty("androidlink." + portAndBaud.split(":")[0]);
        if (address == null) {
            return false;
        }
        int split = address.lastIndexOf(':');
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(address.substring(0, split), Integer.parseInt(address.substring(split + 1))), 3000);
            socket.setSoTimeout(50);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void close() throws IOException {
        socket.close();
    }

    public void write(byte[] buffer, int offset, int length) throws IOException {
        socket.getOutputStream().write(buffer, offset, length);
    }

    /**
     * Returns 0 when no byte arrives within 50 ms, -1 once the other end has closed.
     */
    public int read(byte[] buffer, int offset, int length) throws IOException {
        try {
            return socket.getInputStream().read(buffer, offset, length);
        } catch (SocketTimeoutException e) {
            return 0;
        }
    }
}
