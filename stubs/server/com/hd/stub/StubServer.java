/*
 * Stand-in for the servers the app talks to (charging platform, user centre, object store), which
 * can't be had here. A small HTTP server on loopback: each area registers the paths its request
 * classes call in its own *Routes class, answering from the request and from StubState.
 */
package com.hd.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class StubServer {

    /** Answers one request: return a Reply, a byte[], a String, or any object (sent as JSON). */
    public interface Handler {
        Object handle(StubRequest request) throws Exception;
    }

    /** A reply with its own status, content type and headers. */
    public static final class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body == null ? new byte[0] : body;
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private static StubServer shared;

    private final Map<String, Handler> exact = new ConcurrentHashMap<>();
    private final Map<String, Handler> prefixes = new ConcurrentHashMap<>();
    private final StubState state = new StubState();
    private HttpServer http;

    /** Each area adds one line here. */
    private void registerAreas() {
        ObjectStoreRoutes.register(this);
        UcenterRoutes.register(this);
        UsercenterRoutes.register(this);
        MeRoutes.register(this);
        ChargeRoutes.register(this);
        BillRoutes.register(this);
        HomeRoutes.register(this);
        PileRoutes.register(this);
        InvoiceRoutes.register(this);
        CarRoutes.register(this);
        BleRoutes.register(this);
    }

    public StubServer() {
        registerAreas();
    }

    /** The server the tests and the start command share, started on an ephemeral port on first use. */
    public static synchronized StubServer shared() {
        if (shared == null) {
            shared = new StubServer();
            shared.start(0);
        }
        return shared;
    }

    /** Starts on the given port (0 = any free port) on loopback; returns the bound port. */
    public synchronized int start(int port) {
        if (http != null) {
            return port();
        }
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("stub server: cannot bind port " + port, e);
        }
        http.createContext("/", this::dispatch);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        return port();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** e.g. http://127.0.0.1:41234/ (ends with a slash; the app's paths are relative). */
    public String baseUrl() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + port() + "/";
    }

    public StubState state() {
        return state;
    }

    /**
     * Registers a handler for method + path. method is GET, POST, PUT, DELETE, HEAD or "*" (any);
     * path is matched without its leading slash and query; a path ending in "*" matches every path
     * that starts with the part before it (the longest such prefix wins).
     */
    public StubServer route(String method, String path, Handler handler) {
        String key = method.toUpperCase(Locale.ROOT) + " " + strip(path);
        if (key.endsWith("*")) {
            prefixes.put(key.substring(0, key.length() - 1), handler);
        } else {
            exact.put(key, handler);
        }
        return this;
    }

    public StubServer get(String path, Handler handler) {
        return route("GET", path, handler);
    }

    public StubServer post(String path, Handler handler) {
        return route("POST", path, handler);
    }

    /** The charging platform's envelope, read by BaseChargeResponse: code 0 is success. */
    public static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 0);
        m.put("message", "成功");
        m.put("data", data);
        return m;
    }

    public static Map<String, Object> fail(int code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        m.put("data", null);
        return m;
    }

    /** The user centre's envelope, read by UUCBaseResponse (code, msg, msg_tag, result). */
    public static Map<String, Object> uucOk(Object result) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 0);
        m.put("msg", "成功");
        m.put("msg_tag", "");
        m.put("result", result);
        return m;
    }

    public static Map<String, Object> uucFail(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("msg_tag", "");
        m.put("result", null);
        return m;
    }

    /** A reply with an HTTP status other than 200, with a JSON body. */
    public static Reply status(int status, Object json) {
        return new Reply(status, "application/json; charset=utf-8",
                GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static String strip(String path) {
        String p = path == null ? "" : path;
        int q = p.indexOf('?');
        if (q >= 0) {
            p = p.substring(0, q);
        }
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        return p;
    }

    private Handler find(String method, String path) {
        Handler h = exact.get(method + " " + path);
        if (h == null) {
            h = exact.get("* " + path);
        }
        if (h != null) {
            return h;
        }
        String best = null;
        int bestLength = -1;
        for (String prefix : prefixes.keySet()) {
            String m = prefix.substring(0, prefix.indexOf(' '));
            String p = prefix.substring(prefix.indexOf(' ') + 1);
            if ((m.equals(method) || m.equals("*")) && path.startsWith(p) && p.length() > bestLength) {
                best = prefix;
                bestLength = p.length();
            }
        }
        return best == null ? null : prefixes.get(best);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
            String path = strip(exchange.getRequestURI().getRawPath());
            Handler handler = find(method, path);
            if (handler == null && method.equals("HEAD")) {
                handler = find("GET", path);
            }
            if (handler == null) {
                reply = status(404, fail(404, "no stub for " + method + " /" + path));
            } else {
                reply = toReply(handler.handle(new StubRequest(exchange, path, state)));
            }
        } catch (Exception e) {
            reply = status(500, fail(500, String.valueOf(e)));
        }
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        if (reply.contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        }
        boolean head = exchange.getRequestMethod().equalsIgnoreCase("HEAD");
        if (head) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(reply.body.length));
            exchange.sendResponseHeaders(reply.status, -1);
        } else {
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
    }

    private static Reply toReply(Object result) {
        if (result instanceof Reply) {
            return (Reply) result;
        }
        if (result instanceof byte[]) {
            return new Reply(200, "application/octet-stream", (byte[]) result);
        }
        if (result instanceof String) {
            return new Reply(200, "text/plain; charset=utf-8", ((String) result).getBytes(StandardCharsets.UTF_8));
        }
        return new Reply(200, "application/json; charset=utf-8",
                GSON.toJson(result).getBytes(StandardCharsets.UTF_8));
    }

    /** Start command: java com.hd.stub.StubServer [port]; prints the base URL and keeps running. */
    public static void main(String[] args) throws InterruptedException {
        StubServer server = new StubServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stub server: " + server.baseUrl());
        Thread.currentThread().join();
    }
}
