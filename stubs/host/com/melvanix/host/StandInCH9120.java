// Stand-in CH9120 network module: answers the search, and the reading and writing of its configuration, broadcast to its UDP port.
package com.melvanix.host;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Frames of 285 bytes: flag "CH9120_CFG_FLAG" (16), command (1), module MAC (6), configuring MAC (6), payload length
 * (1), payload. Requests come to port 50000; answers are broadcast to port 60000 with the command's bit 7 set and
 * this module's MAC. A search with a zero MAC or this module's MAC is answered with its IP address and name; a read
 * (2) and a write (1) only when they carry this module's MAC.
 */
public class StandInCH9120 {
    public static final int MODULE_PORT = 50000;
    public static final int HOST_PORT = 60000;
    public final byte[] mac;
    public final String name;
    /**
     * Configuration as read and written: 74 bytes of hardware part (MAC at 26, IP 32, gateway 36, mask 40, DHCP 44),
     * then two port parts of 65 bytes (work mode at 2, local port 4, destination IP 6 and port 10, little-endian).
     * The second port part is the one in use; it starts in server mode with no destination.
     */
    public final byte[] config = new byte[204];
    private MulticastSocket socket;

    public StandInCH9120(String mac, String name, String ip, String mask, String gateway, int port) throws IOException {
        this.mac = StandInReader.hex(mac);
        this.name = name;
        System.arraycopy(this.mac, 0, config, 26, 6);
        System.arraycopy(InetAddress.getByName(ip).getAddress(), 0, config, 32, 4);
        System.arraycopy(InetAddress.getByName(gateway).getAddress(), 0, config, 36, 4);
        System.arraycopy(InetAddress.getByName(mask).getAddress(), 0, config, 40, 4);
        config[74 + 65 + 4] = (byte) port;
        config[74 + 65 + 5] = (byte) (port >> 8);
    }

    public String ip() throws IOException {
        return InetAddress.getByAddress(Arrays.copyOfRange(config, 32, 36)).getHostAddress();
    }

    /** Listens on every address at the module port; the host's sending socket binds it too, and both take the broadcasts. */
    public void start() throws IOException {
        socket = new MulticastSocket(MODULE_PORT);
        Thread thread = new Thread(() -> {
            byte[] frame = new byte[285];
            while (!socket.isClosed()) {
                try {
                    DatagramPacket packet = new DatagramPacket(frame, frame.length);
                    socket.receive(packet);
                    if (packet.getLength() == frame.length) {
                        answer(frame);
                    }
                } catch (IOException e) {
                    return;
                }
            }
        }, "stand-in CH9120");
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        if (socket != null) {
            socket.close();
        }
    }

    private void answer(byte[] request) throws IOException {
        int command = request[16] & 0xFF;
        byte[] to = Arrays.copyOfRange(request, 17, 23);
        boolean mine = Arrays.equals(to, mac);
        byte[] payload;
        if (command == 0x04 && (mine || Arrays.equals(to, new byte[6]))) {
            payload = StandInReader.concat(Arrays.copyOfRange(config, 32, 36), name.getBytes(StandardCharsets.UTF_8));
        } else if (command == 0x02 && mine) {
            payload = config;
        } else if (command == 0x01 && mine && (request[29] & 0xFF) == config.length) {
            System.arraycopy(request, 30, config, 0, config.length);
            payload = new byte[0];
        } else {
            return;
        }
        byte[] reply = Arrays.copyOf(request, 285);
        reply[16] = (byte) (command | 0x80);
        System.arraycopy(mac, 0, reply, 17, 6);
        reply[29] = (byte) payload.length;
        Arrays.fill(reply, 30, 285, (byte) 0);
        System.arraycopy(payload, 0, reply, 30, payload.length);
        socket.send(new DatagramPacket(reply, reply.length, InetAddress.getByName("255.255.255.255"), HOST_PORT));
    }
}
