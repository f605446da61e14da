package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

/**
 * Stand-in for the app's backend: the user's account endpoints, the ads, head photos, device log
 * uploads, the pen firmware and the apricot page. Users are the store list "users" ({sn, token,
 * mobile_number, email, gold, unit, ...}); a request names its user by "token" or "sn". Every JSON
 * reply but the firmware's has the shape {"s": -200, "d": {...}, "m": "ok"}; an unknown user gets
 * {"s": -401, "m": "token invalid"}.
 */
final class UserRoutes {
    private UserRoutes() {
    }

    static void register(StubServer server) {
        // ApiUrls.loadSafeLevel: token -> d {mobile_number, email, level (how many of the two are set)}.
        server.route("/user/safe_level", (request, store) -> {
            JsonObject user = request.user(store);
            if (user == null) {
                return invalid();
            }
            JsonObject d = new JsonObject();
            int level = 0;
            for (String field : new String[] {"mobile_number", "email"}) {
                String value = text(user, field);
                d.addProperty(field, value);
                level += value.isEmpty() ? 0 : 1;
            }
            d.addProperty("level", level);
            return StubServer.Reply.ok(d);
        });
        // SettingsApi.uploadConfig: unit (the glucose unit id) is stored on the user -> d {unit}.
        server.route("/user/config", (request, store) -> {
            JsonObject user = request.user(store);
            if (user == null) {
                return invalid();
            }
            JsonObject d = new JsonObject();
            for (Map.Entry<String, String> e : request.params.entrySet()) {
                if (!e.getKey().equals("sn") && !e.getKey().equals("token")) {
                    user.addProperty(e.getKey(), e.getValue());
                    d.addProperty(e.getKey(), e.getValue());
                }
            }
            store.save();
            return StubServer.Reply.ok(d);
        });
        // ApiUrls.GET_MORE_INFO -> d: the store map "info" (such as the service phone "phone").
        server.route("/user/more_info", (request, store) -> request.user(store) == null ? invalid()
                : StubServer.Reply.ok(store.map("info")));
        // UserUrls.getGold -> d {gold}: the user's gold.
        server.route("/user/gold", (request, store) -> {
            JsonObject user = request.user(store);
            if (user == null) {
                return invalid();
            }
            JsonObject d = new JsonObject();
            d.addProperty("gold", user.has("gold") ? user.get("gold").getAsInt() : 0);
            return StubServer.Reply.ok(d);
        });
        // AdApi.GUESS_AD_URL -> d {ads: the store list "ads"}; ads are a plain stand-in.
        server.route("/ad/guess", (request, store) -> {
            JsonObject d = new JsonObject();
            d.add("ads", store.list("ads"));
            return StubServer.Reply.ok(d);
        });
        // Head photos by user id or sn: GET gives the stored image (map "heads", Base64) or 404;
        // POST stores the request body as the image.
        server.route("/head/*", (request, store) -> {
            String id = request.path.substring("/head/".length());
            if (request.method.equals("POST")) {
                store.map("heads").addProperty(id, Base64.getEncoder().encodeToString(request.body));
                store.save();
                return StubServer.Reply.ok(new JsonObject());
            }
            JsonElement image = store.map("heads").get(id);
            return image == null ? StubServer.Reply.text(404, "text/plain", "no head photo " + id)
                    : new StubServer.Reply(200, "image/png", Base64.getDecoder().decode(image.getAsString()));
        });
        // SettingsApi.URL_UPLOAD_DEVICE_LOG: multipart files -> one "device_logs" entry each
        // {sn, name, file, size}; d {count}.
        server.route("/device/log", (request, store) -> {
            JsonArray logs = store.list("device_logs");
            for (Map.Entry<String, byte[]> file : request.files.entrySet()) {
                JsonObject log = new JsonObject();
                log.addProperty("sn", request.param("sn"));
                log.addProperty("name", file.getKey());
                log.addProperty("file", request.param(file.getKey()));
                log.addProperty("size", file.getValue().length);
                logs.add(log);
            }
            store.save();
            JsonObject d = new JsonObject();
            d.addProperty("count", request.files.size());
            return StubServer.Reply.ok(d);
        });
        // ApiUrls.INSULINK_UPDATE_INFO: ver -> {"status": 1, "values": the newest entry of the store
        // list "firmware" (version, build, note, href, update_time, md5, min_ver)} when it is newer
        // than ver, else {"status": 0}.
        server.route("/insulink/firmware", (request, store) -> {
            JsonObject newest = null;
            for (JsonElement e : store.list("firmware")) {
                JsonObject firmware = e.getAsJsonObject();
                if (newest == null || compare(text(firmware, "version"), text(newest, "version")) > 0) {
                    newest = firmware;
                }
            }
            JsonObject reply = new JsonObject();
            boolean newer = newest != null && compare(text(newest, "version"), request.param("ver")) > 0;
            reply.addProperty("status", newer ? 1 : 0);
            if (newer) {
                reply.add("values", newest);
            }
            return StubServer.Reply.json(reply);
        });
        // ApiUrls.MIRELOR_APRICOT_URL: the page for a scanned code (xing_code).
        server.route("/web/apricot", (request, store) -> StubServer.Reply.text(200, "text/html; charset=utf-8",
                "<html><body><h1>Code " + request.param("xing_code").replace("<", "&lt;") + "</h1></body></html>"));
    }

    private static StubServer.Reply invalid() {
        return StubServer.Reply.fail(-401, "token invalid");
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    /** Compares dotted version numbers ("1.2.10" > "1.2.9"); missing parts count as 0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0, q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
