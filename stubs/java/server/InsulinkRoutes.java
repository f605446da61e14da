package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the app's backend: the insulin pen endpoints. Store list "insulinks" holds the pens
 * in their upload form (owner sn under "uid"); list "targets" the target ranges of users (uid,
 * beforeLow, beforeHigh, afterLow, afterHigh, randomLow, randomHigh).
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
        // uid -> {"s": -200, "d": ranges} of that user.
        server.route("/data/friend_target", (request, store) -> {
            JsonObject target = store.find("targets", "uid", request.param("uid"));
            return target == null ? StubServer.Reply.fail(-1, "no target for this user") : StubServer.Reply.ok(target);
        });
    }
}
