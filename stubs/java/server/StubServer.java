package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend, which cannot be had: a small HTTP server on this machine that
 * answers the addresses of the URL holders (ApiUrls, UserUrls, SettingsApi, AdApi, RankingApi,
 * TreasureApi, ApiEndpoints) from what it keeps in its JsonStore and what it is sent. Each *Routes
 * class adds its endpoints to the route table (see Endpoints). Run alone: java server.StubServer [port] [store.json].
 */
public class StubServer {

    /** One endpoint: computes the reply from the request and the store. */
    public interface Route {
        Reply handle(Request request, JsonStore store) throws Exception;
    }

    /** A request: method, path, and the query and form parameters together. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final byte[] body;
        /** The files of a multipart request by field name (their file names are in params). */
        public final Map<String, byte[]> files;

        Request(String method, String path, Map<String, String> params, byte[] body, Map<String, byte[]> files) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = body;
            this.files = files;
        }

        /** The parameter, or "" when it was not sent. */
        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        /** The user that the request's token or sn names (store list "users"), or null. */
        public JsonObject user(JsonStore store) {
            JsonObject user = params.containsKey("token") ? store.find("users", "token", param("token")) : null;
            return user != null || !params.containsKey("sn") ? user : store.find("users", "sn", param("sn"));
        }
    }

    /** A reply: status, content type and body. */
    public static class Reply {
        public final int status;
        public final String type;
        public final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply json(JsonElement json) {
            return new Reply(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        /** The backend's usual shape: {"s": -200, "d": d, "m": "ok"}. */
        public static Reply ok(JsonElement d) {
            JsonObject o = new JsonObject();
            o.addProperty("s", -200);
            o.add("d", d);
            o.addProperty("m", "ok");
            return json(o);
        }

        /** A refusal in the usual shape: {"s": s, "m": message}. */
        public static Reply fail(int s, String message) {
            JsonObject o = new JsonObject();
            o.addProperty("s", s);
            o.addProperty("m", message);
            return json(o);
        }

        public static Reply text(int status, String type, String text) {
            return new Reply(status, type, text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private final HttpServer http;
    private final JsonStore store;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();

    public StubServer(int port, File storeFile) throws IOException {
        store = new JsonStore(storeFile);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        Endpoints.registerAll(this);
    }

    /** Starts a server on port (0: a free one). */
    public static StubServer start(int port, File storeFile) throws IOException {
        StubServer server = new StubServer(port, storeFile);
        server.http.start();
        return server;
    }

    /**
     * Adds an endpoint. A path ending in "/*" answers every path under it (the longest such prefix
     * wins); others answer their exact path.
     */
    public StubServer route(String path, Route route) {
        routes.put(path, route);
        return this;
    }

    public JsonStore store() {
        return store;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL, for NetConfig.HOST_URL. */
    public String url() {
        return "http://localhost:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    private Route find(String path) {
        Route route = routes.get(path);
        String prefix = path;
        while (route == null && prefix.lastIndexOf('/') > 0) {
            prefix = prefix.substring(0, prefix.lastIndexOf('/'));
            route = routes.get(prefix + "/*");
        }
        return route;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            byte[] body = readAll(exchange.getRequestBody());
            Map<String, String> params = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            } else if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(type, body, params, files);
            }
            String path = exchange.getRequestURI().getPath();
            Route route = find(path);
            if (route == null) {
                reply = Reply.text(404, "text/plain", "no endpoint " + path);
            } else {
                synchronized (store) {
                    reply = route.handle(new Request(exchange.getRequestMethod(), path, params, body, files), store);
                }
            }
        } catch (Exception e) {
            reply = Reply.text(500, "text/plain", String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> params) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Reads the parts of a multipart body: text fields into params, files into files. */
    private static void parseMultipart(String type, byte[] body, Map<String, String> params, Map<String, byte[]> files) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            if (file.find()) {
                params.put(name.group(1), file.group(1));
                files.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                params.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Parses a JSON text sent as a parameter. */
    public static JsonElement parse(String json) {
        return JsonParser.parseString(json);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = start(port, args.length > 1 ? new File(args[1]) : null);
        System.out.println("backend stand-in at " + server.url());
    }
}
