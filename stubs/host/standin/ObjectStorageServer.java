// Stand-in for the object-storage (OSS) server: keeps the objects the OSS SDK PUTs and serves them back by GET.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Objects are kept by path, "bucket/key": on an IP endpoint the SDK puts path-style, to
 * endpoint + "/" + bucket + "/" + key, so the app's public URL prefix is endpoint + "/" + bucket + "/".
 * A PUT must be signed with the access key the server was given. With a folder, objects are also
 * written there, so a console run leaves them to look at.
 */
public class ObjectStorageServer {

    private final Map<String, byte[]> objects;
    private final AtomicReference<String> accessKey;
    private final File folder;
    private HttpServer server;

    private static ObjectStorageServer forTests;

    /**
     * The server the app's settings point at in tests: the build reserves a free port and passes it as
     * belvalix.oss.endpoint (AppApplication reads it once, so one server serves every test). Robolectric
     * loads this class once per sandbox; the objects and the access key are kept in the system properties
     * (as JDK types every sandbox shares), and the first sandbox's server serves them to all.
     */
    @SuppressWarnings("unchecked")
    public static synchronized ObjectStorageServer forTests(String accessKey) throws IOException {
        if (forTests == null) {
            Properties properties = System.getProperties();
            synchronized (properties) {
                Object[] shared = (Object[]) properties.get("standin.oss.objects");
                if (shared == null) {
                    shared = new Object[]{new ConcurrentHashMap<String, byte[]>(), new AtomicReference<>(accessKey)};
                    forTests = new ObjectStorageServer((Map<String, byte[]>) shared[0], (AtomicReference<String>) shared[1], null)
                            .start(URI.create(System.getProperty("belvalix.oss.endpoint")).getPort());
                    properties.put("standin.oss.objects", shared);
                } else {
                    forTests = new ObjectStorageServer((Map<String, byte[]>) shared[0], (AtomicReference<String>) shared[1], null);
                }
            }
        }
        forTests.setAccessKey(accessKey);
        return forTests;
    }

    public ObjectStorageServer(String accessKey, File folder) {
        this(new ConcurrentHashMap<>(), new AtomicReference<>(accessKey), folder);
    }

    private ObjectStorageServer(Map<String, byte[]> objects, AtomicReference<String> accessKey, File folder) {
        this.objects = objects;
        this.accessKey = accessKey;
        this.folder = folder;
    }

    public ObjectStorageServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return this;
    }

    public String endpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The key a PUT must be signed with from now on. */
    public void setAccessKey(String accessKey) {
        this.accessKey.set(accessKey);
    }

    public byte[] get(String path) {
        return objects.get(path);
    }

    public Set<String> paths() {
        return objects.keySet();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String method = exchange.getRequestMethod();
        try (InputStream in = exchange.getRequestBody()) {
            if ("PUT".equals(method)) {
                String authorization = exchange.getRequestHeaders().getFirst("Authorization");
                if (authorization == null || !authorization.startsWith("OSS " + accessKey.get() + ":")) {
                    error(exchange, 403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist.");
                    return;
                }
                byte[] body = in.readAllBytes();
                objects.put(path, body);
                if (folder != null) {
                    File file = new File(folder, path);
                    file.getParentFile().mkdirs();
                    Files.write(file.toPath(), body);
                }
                System.out.println("[oss] PUT " + path + " (" + body.length + " bytes)");
                exchange.getResponseHeaders().add("ETag", "\"" + md5Hex(body) + "\"");
                exchange.getResponseHeaders().add("x-oss-request-id", Long.toHexString(System.nanoTime()));
                exchange.sendResponseHeaders(200, -1);
            } else if ("GET".equals(method) || "HEAD".equals(method)) {
                byte[] body = objects.get(path);
                if (body == null) {
                    error(exchange, 404, "NoSuchKey", "The specified key does not exist.");
                    return;
                }
                exchange.getResponseHeaders().add("Content-Type", contentType(path));
                exchange.getResponseHeaders().add("ETag", "\"" + md5Hex(body) + "\"");
                if ("HEAD".equals(method)) {
                    exchange.sendResponseHeaders(200, -1);
                } else {
                    exchange.sendResponseHeaders(200, body.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                }
            } else {
                error(exchange, 405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
            }
        } finally {
            exchange.close();
        }
    }

    private static void error(HttpExchange exchange, int status, String code, String message) throws IOException {
        byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>" + Long.toHexString(System.nanoTime()) + "</RequestId><HostId>127.0.0.1</HostId></Error>")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/xml");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String contentType(String key) {
        String name = key.toLowerCase();
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".zip")) {
            return "application/zip";
        }
        return "application/octet-stream";
    }

    private static String md5Hex(byte[] body) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(body)) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Console run: port (default 8700), access key (default the app's default), folder for the objects (default target/oss). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8700;
        String accessKey = args.length > 1 ? args[1] : "YOUR_OSS_ACCESS_KEY";
        File folder = new File(args.length > 2 ? args[2] : "target/oss");
        ObjectStorageServer server = new ObjectStorageServer(accessKey, folder).start(port);
        System.out.println("[oss] object storage at " + server.endpoint() + ", objects in " + folder.getAbsolutePath());
        System.out.println("[oss] app settings: -Dbelvalix.oss.endpoint=" + server.endpoint() + " -Dbelvalix.oss.accessKey=" + accessKey
                + " -Dbelvalix.oss.callbackUrl=" + server.endpoint() + "/belvalix/");
    }
}
