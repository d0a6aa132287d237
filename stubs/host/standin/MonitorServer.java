// Stand-in for the remote-monitoring websocket server: accepts devices, records their heartbeats and replies, sends typed commands.
package standin;

import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * A device connects at /websocket/&lt;deviceId&gt;_&lt;appType&gt;. Every text it sends (the "heartCheck"
 * beats, its status line and its replies to commands) is kept in order; the empty binary frame that
 * follows each reply is not. A command goes to every connected device as the JSON the service parses:
 * {"pullFlag": ..., "dirName": ...}.
 */
public class MonitorServer extends WebSocketServer {

    private static MonitorServer forTests;

    private final List<String> received = new ArrayList<>();
    private final List<String> devices = new ArrayList<>();
    private final CountDownLatch started = new CountDownLatch(1);

    public MonitorServer(int port) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        setReuseAddr(true);
    }

    /** The server belvalix.ws.url points at in tests (the build reserves its port). */
    public static synchronized MonitorServer forTests() throws InterruptedException {
        if (forTests == null) {
            forTests = new MonitorServer(URI.create(System.getProperty("belvalix.ws.url")).getPort());
            forTests.setDaemon(true);
            forTests.start();
            forTests.started.await(10, TimeUnit.SECONDS);
        }
        return forTests;
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String device = handshake.getResourceDescriptor();
        synchronized (this) {
            devices.add(device);
            notifyAll();
        }
        System.out.println("[ws] device connected: " + device);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        System.out.println("[ws] device closed: " + conn.getResourceDescriptor());
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        synchronized (this) {
            received.add(message);
            notifyAll();
        }
        System.out.println("[ws] " + conn.getResourceDescriptor() + ": " + message);
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer message) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.out.println("[ws] error: " + ex);
    }

    /** Sends a command to every connected device. */
    public void command(String pullFlag, String dirName) {
        JsonObject json = new JsonObject();
        json.addProperty("pullFlag", pullFlag);
        if (dirName != null) {
            json.addProperty("dirName", dirName);
        }
        broadcast(json.toString());
        System.out.println("[ws] sent " + json + " to " + getConnections().size() + " device(s)");
    }

    public synchronized List<String> devices() {
        return new ArrayList<>(devices);
    }

    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    /** Waits for a text from a device that matches, counting from the index given; null when none came in time. */
    public synchronized String awaitText(int from, Predicate<String> match, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            for (int i = from; i < received.size(); i++) {
                if (match.test(received.get(i))) {
                    return received.get(i);
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            wait(left);
        }
    }

    /** Waits until some device has connected. */
    public synchronized boolean awaitDevice(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (devices.isEmpty() && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return !devices.isEmpty();
    }

    /**
     * Console run: port (default 8701). Each line typed is a command: its first word is the pullFlag
     * (UploadLog, syncTime, screenShot, UploadScreenShot, ClearLog, SystemMsg), the rest its dirName,
     * e.g. "syncTime 2025-05-01 13:00:00", "ClearLog 7", "SystemMsg hello".
     */
    public static void main(String[] args) throws Exception {
        MonitorServer server = new MonitorServer(args.length > 0 ? Integer.parseInt(args[0]) : 8701);
        server.start();
        server.started.await();
        System.out.println("[ws] monitoring server at ws://127.0.0.1:" + server.getPort() + "/websocket/"
                + " (app setting: -Dbelvalix.ws.url=ws://127.0.0.1:" + server.getPort() + "/websocket/)");
        System.out.println("[ws] type: <pullFlag> [dirName], e.g. syncTime 2025-05-01 13:00:00 | SystemMsg hello | screenShot | UploadScreenShot | UploadLog | ClearLog 7");
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = console.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            int space = line.indexOf(' ');
            server.command(space < 0 ? line : line.substring(0, space), space < 0 ? null : line.substring(space + 1).trim());
        }
        server.stop();
    }
}
