// Timing-backend stand-in: a loopback HTTP server answering the app's endpoints from the data in stubs/backend-seed.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * Serves the three bases of ConstantUrl on one loopback port: "/" (belvalix.timer.url), "/api-timer/"
 * (belvalix.timer.eccUrl) and "/runner/" (belvalix.timer.runnerUrl). Every reply carries an HTTP Date header.
 */
public class TimerBackend {
    public static final String DEFAULT_SEED = "stubs/backend-seed.json";
    /** The file served at the seed's update URL, standing for the app's update package. */
    public static final String UPDATE_PACKAGE = "stubs/backend-update.apk";

    private final HttpServer server;
    private final Backend backend;
    private final Map<String, Function<Request, JsonObject>> routes = new HashMap<>();

    private TimerBackend(int port, Path seed) throws IOException {
        Seed data = new Gson().fromJson(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8), Seed.class);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        backend = new Backend(data, "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/");
        backend.routes(routes);
        server.createContext("/", this::handle);
        if (data.latestVersion != null && !data.latestVersion.url.contains("://")) {
            server.createContext("/" + data.latestVersion.url, this::sendUpdatePackage);
        }
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "timer-backend");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Starts a stand-in on the given port (0: a free one) with the seed file at the given path. */
    public static TimerBackend start(int port, Path seed) throws IOException {
        return new TimerBackend(port, seed);
    }

    /**
     * The stand-in the tests share, returning its base URL. If belvalix.timer.url is already set (by an earlier
     * call, by the test run's StandInListener, or by hand for a stand-in started apart), that is the one in use;
     * otherwise this starts one on a free port and points the three properties that ConstantUrl reads at it. It
     * must run before anything loads ConstantUrl.
     */
    public static synchronized String shared() throws IOException {
        String url = System.getProperty("belvalix.timer.url");
        if (url == null) {
            TimerBackend backend = start(0, Paths.get(DEFAULT_SEED));
            backend.pointAppHere();
            url = backend.url();
        }
        return url;
    }

    /** The base URL, e.g. http://127.0.0.1:8080/ */
    public String url() {
        return backend.base;
    }

    public void pointAppHere() {
        System.setProperty("belvalix.timer.url", url());
        System.setProperty("belvalix.timer.eccUrl", url() + "api-timer/");
        System.setProperty("belvalix.timer.runnerUrl", url() + "runner/");
    }

    public void stop() {
        server.stop(0);
    }

    /** Standalone: TimerBackend [port] [seed file]; port 8080 and stubs/backend-seed.json by default. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        TimerBackend b = start(port, Paths.get(args.length > 1 ? args[1] : DEFAULT_SEED));
        System.out.println("Timing-backend stand-in at " + b.url() + "; point the app at it with -Dbelvalix.timer.url="
                + b.url() + " -Dbelvalix.timer.eccUrl=" + b.url() + "api-timer/ -Dbelvalix.timer.runnerUrl=" + b.url() + "runner/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        JsonElement reply;
        try {
            Request request = new Request(exchange);
            Function<Request, JsonObject> route = routes.get(exchange.getRequestURI().getPath().substring(1));
            if (route == null) {
                code = 404;
                reply = Backend.obj("status", 404, "message", "no such endpoint");
            } else {
                synchronized (backend) {
                    reply = route.apply(request);
                }
            }
        } catch (Request.Missing | NumberFormatException e) {
            code = 400;
            reply = Backend.obj("status", 1, "code", 400, "msg", e.getMessage(), "message", e.getMessage());
        } catch (RuntimeException e) {
            code = 500;
            reply = Backend.obj("status", 9, "code", 500, "msg", String.valueOf(e), "message", String.valueOf(e));
        }
        send(exchange, code, "application/json;charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void sendUpdatePackage(HttpExchange exchange) throws IOException {
        send(exchange, 200, "application/vnd.android.package-archive", Files.readAllBytes(Paths.get(UPDATE_PACKAGE)));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** One request: its query and form parameters, or its JSON body. */
    static class Request {
        final String method;
        final Map<String, String> params = new HashMap<>();
        JsonElement json;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            decode(exchange.getRequestURI().getRawQuery());
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("json")) {
                json = body.isEmpty() ? null : JsonParser.parseString(body);
            } else {
                decode(body);
            }
        }

        private void decode(String text) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }

        String opt(String name) {
            return params.get(name);
        }

        String need(String name) {
            String value = params.get(name);
            if (value == null) {
                throw new Missing(name);
            }
            return value;
        }

        JsonObject jsonObject() {
            if (json == null || !json.isJsonObject()) {
                throw new Missing("JSON body");
            }
            return json.getAsJsonObject();
        }

        JsonArray jsonArray() {
            if (json == null || !json.isJsonArray()) {
                throw new Missing("JSON array body");
            }
            return json.getAsJsonArray();
        }

        static class Missing extends RuntimeException {
            Missing(String name) {
                super("missing parameter " + name);
            }
        }
    }
}
