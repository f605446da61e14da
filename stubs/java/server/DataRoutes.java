package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

/**
 * Stand-in for the app's backend: the data tab's endpoint. The data info of a user
 * (ApiUrls.GET_DATA_INFO) gives the time (ms) of the earliest of that user's readings in the store
 * list "data" (objects with "uid" and "dataTime"), or null when the store holds none.
 */
final class DataRoutes {
    private DataRoutes() {
    }

    static void register(final StubServer server) {
        // uid -> {"s": -200, "d": {"min_data_time": ms} or null}.
        server.route("/data/info", (request, store) -> {
            String uid = request.param("uid");
            long min = Long.MAX_VALUE;
            for (JsonElement e : store.list("data")) {
                JsonObject data = e.getAsJsonObject();
                if (uid != null && uid.equals(data.get("uid").getAsString())) {
                    min = Math.min(min, data.get("dataTime").getAsLong());
                }
            }
            if (min == Long.MAX_VALUE) {
                return StubServer.Reply.ok(JsonNull.INSTANCE);
            }
            JsonObject d = new JsonObject();
            d.addProperty("min_data_time", min);
            return StubServer.Reply.ok(d);
        });
    }
}
