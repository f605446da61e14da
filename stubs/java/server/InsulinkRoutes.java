package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the app's backend: the insulin pen endpoints. Store list "insulinks" holds the pens
 * in their upload form (owner sn under "uid"); map "insulink_firmware" the newest firmware
 * (version, build, note, href, update_time, md5, min_ver); list "targets" the target ranges of
 * users (uid, beforeLow, beforeHigh, afterLow, afterHigh, randomLow, randomHigh).
 */
final class InsulinkRoutes {
    private InsulinkRoutes() {
    }

    static void register(StubServer server) {
        // sn -> {"s": -200, "d": [pen, ...]}: the pens of that user.
        server.route("/insulink/list", (request, store) -> {
            String sn = request.param("sn");
            JsonArray pens = new JsonArray();
            for (JsonElement e : store.list("insulinks")) {
                JsonObject pen = e.getAsJsonObject();
                if (pen.has("uid") && pen.get("uid").getAsString().equals(sn)) {
                    pens.add(pen);
                }
            }
            return StubServer.Reply.ok(pens);
        });
        // ver -> {"status": 1, "values": firmware}, or {"status": 0} when none is kept.
        server.route("/insulink/firmware", (request, store) -> {
            JsonObject firmware = store.map("insulink_firmware");
            JsonObject reply = new JsonObject();
            reply.addProperty("status", firmware.size() == 0 ? 0 : 1);
            if (firmware.size() > 0) {
                reply.add("values", firmware);
            }
            return StubServer.Reply.json(reply);
        });
        // uid -> {"s": -200, "d": ranges} of that user.
        server.route("/data/friend_target", (request, store) -> {
            JsonObject target = store.find("targets", "uid", request.param("uid"));
            return target == null ? StubServer.Reply.fail(-1, "no target for this user") : StubServer.Reply.ok(target);
        });
    }
}
