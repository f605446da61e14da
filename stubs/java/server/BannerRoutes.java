package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the app's backend: the home banners and the action reports (banner clicks, push
 * message reads). Banners are kept in the store list "banners" (notice_id, notice_pic, notice_link,
 * notice_action, start_time and end_time in seconds, notice_location, notice_target); reports in
 * "actions", one entry per reported item with its "evt"; banner pictures in the map "images".
 */
final class BannerRoutes {
    private BannerRoutes() {
    }

    static void register(StubServer server) {
        // ApiEndpoints.getBannerURL: cdata {notice_location, notice_target} -> {"data": [banners]},
        // the ones of that place that are shown now, the latest started first.
        server.route("/banner", (request, store) -> {
            JsonObject where = request.param("cdata").isEmpty() ? new JsonObject()
                    : StubServer.parse(request.param("cdata")).getAsJsonObject();
            double now = System.currentTimeMillis() / 1000.0;
            JsonArray data = new JsonArray();
            for (JsonElement e : store.list("banners")) {
                JsonObject banner = e.getAsJsonObject();
                if (matches(banner, where, "notice_location") && matches(banner, where, "notice_target")
                        && number(banner, "start_time", 0) <= now
                        && number(banner, "end_time", Double.MAX_VALUE) >= now) {
                    int i = 0;
                    while (i < data.size() && number(data.get(i).getAsJsonObject(), "start_time", 0)
                            >= number(banner, "start_time", 0)) {
                        i++;
                    }
                    insert(data, i, banner);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("data", data);
            return StubServer.Reply.json(reply);
        });
        // Banner pictures (notice_pic): the store map "images", name -> Base64 image.
        server.route("/image/*", (request, store) -> {
            JsonElement image = store.map("images").get(request.path.substring("/image/".length()));
            return image == null ? StubServer.Reply.text(404, "text/plain", "no image " + request.path)
                    : new StubServer.Reply(200, "image/png", java.util.Base64.getDecoder().decode(image.getAsString()));
        });
        // ApiEndpoints.uploadAction: evt and data (a JSON array of {id, sn, s, t, ...}) -> {"ret": "1"}.
        server.route("/action/upload", (request, store) -> {
            if (request.param("evt").isEmpty() || request.param("data").isEmpty()) {
                JsonObject refused = new JsonObject();
                refused.addProperty("ret", "0");
                return StubServer.Reply.json(refused);
            }
            for (JsonElement e : StubServer.parse(request.param("data")).getAsJsonArray()) {
                JsonObject action = e.getAsJsonObject();
                action.addProperty("evt", request.param("evt"));
                store.list("actions").add(action);
            }
            store.save();
            JsonObject reply = new JsonObject();
            reply.addProperty("ret", "1");
            reply.addProperty("s", -200);
            return StubServer.Reply.json(reply);
        });
    }

    private static boolean matches(JsonObject banner, JsonObject where, String field) {
        return !banner.has(field) || !where.has(field) || banner.get(field).getAsString().equals(where.get(field).getAsString());
    }

    private static double number(JsonObject o, String field, double otherwise) {
        return o.has(field) ? o.get(field).getAsDouble() : otherwise;
    }

    private static void insert(JsonArray array, int index, JsonElement element) {
        array.add(element);
        for (int i = array.size() - 1; i > index; i--) {
            array.set(i, array.get(i - 1));
        }
        array.set(index, element);
    }
}
