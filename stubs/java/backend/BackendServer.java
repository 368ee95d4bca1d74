// Stand-in (stubs/) for the app's backend server: a small HTTP server on this machine that answers the endpoints the app
// calls, with the {result, message, obj} envelope, keeping its records in memory (seeded from the *.json files of
// stubs/data).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendServer {

    /** One area's endpoints. */
    public interface Module {
        void register(BackendServer server);
    }

    /** An endpoint: reads the request's parameters and answers a reply. */
    public interface Endpoint {
        Reply handle(Request request);
    }

    private static BackendServer running;

    public final Store store;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final HttpServer http;

    private BackendServer(int port, Store store) throws IOException {
        this.store = store;
        for (Module module : new Module[]{new CommentApi(), new CarApi(), new SchoolApi(), new PayApi(), new ChannelApi(), new DetailApi(), new HouseApi(), new StartApi(), new BrokerApi(), new MyApi(), new MinePageApi(), new ChatApi(), new GroupApi(), new CircleApi()}) {
            module.register(this);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    /** Starts the server (and the car dispatch server beside it) once per process, and returns it. */
    public static synchronized BackendServer start() throws IOException {
        if (running == null) {
            int port = Integer.parseInt(System.getProperty("ibroker.port", "18080"));
            running = new BackendServer(port, Store.load());
            CarDispatchServer.start(running.store);
        }
        return running;
    }

    /** The obj of the endpoints that answer one value: {"str": value} (the app's ResultBean). */
    static JsonObject str(String value) {
        JsonObject result = new JsonObject();
        result.addProperty("str", value);
        return result;
    }

    public void on(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        Endpoint endpoint = endpoints.get(name);
        if (endpoint == null && path.indexOf('/', 1) > 0) {
            // a path that carries its parameters (encode/2/<code>) answers at its first part
            endpoint = endpoints.get(path.substring(1, path.indexOf('/', 1)));
        }
        Reply reply;
        JsonObject picture;
        synchronized (store) {
            picture = store.first("pictures", "path", path.substring(1));
        }
        if (picture != null) {
            // a picture the app sent (table "pictures", Base64), asked for at photoip + its path
            byte[] data = Base64.getMimeDecoder().decode(Store.str(picture, "data"));
            reply = Reply.bytes(data, data.length > 1 && data[0] == (byte) 0xFF && data[1] == (byte) 0xD8 ? "image/jpeg" : "image/png");
        } else if (endpoint == null) {
            reply = Reply.fail("no such endpoint: " + name);
        } else {
            synchronized (store) {
                reply = endpoint.handle(new Request(path, params));
            }
        }
        byte[] body = reply.bytes != null ? reply.bytes : gson.toJson(reply.envelope()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.bytes != null ? reply.contentType : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A request's path and parameters (query and form body together). */
    public static class Request {
        public final String path;
        public final Map<String, String> params;

        Request(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }

        public String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }

        public int getInt(String key, int fallback) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    /** An answer: the JSON envelope, or raw bytes such as a picture. */
    public static class Reply {
        final int result;
        final String message;
        final Object obj;
        byte[] bytes;
        String contentType;

        private Reply(int result, String message, Object obj) {
            this.result = result;
            this.message = message;
            this.obj = obj;
        }

        public static Reply ok(Object obj) {
            return new Reply(1, "成功", obj);
        }

        public static Reply ok(String message, Object obj) {
            return new Reply(1, message, obj);
        }

        public static Reply fail(String message) {
            return new Reply(0, message, null);
        }

        /** A refusal that still carries an obj, for screens that read obj before the result. */
        public static Reply fail(String message, Object obj) {
            return new Reply(0, message, obj);
        }

        public static Reply bytes(byte[] bytes, String contentType) {
            Reply reply = new Reply(1, null, null);
            reply.bytes = bytes;
            reply.contentType = contentType;
            return reply;
        }

        Map<String, Object> envelope() {
            Map<String, Object> map = new HashMap<>();
            map.put("result", result);
            map.put("message", message);
            map.put("obj", obj);
            return map;
        }
    }
}
