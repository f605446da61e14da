package server;

import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * Stand-in for the app's backend: the IM endpoints. A user of the store list "users" (by sn) gets one
 * IM token, kept in the map "im_tokens" and issued as "<sn>@<key>", the form the IM client stand-in
 * (io.rong.imlib) reads the user from.
 */
final class ImRoutes {
    private ImRoutes() {
    }

    static void register(StubServer server) {
        // RongCloudImpl.fetchRongToken: userId -> {"s": -200, "d": {"token": ...}}
        server.route("/im/token", (request, store) -> {
            String userId = request.param("userId");
            if (store.find("users", "sn", userId) == null) {
                return StubServer.Reply.fail(-1, "no such user");
            }
            if (!store.map("im_tokens").has(userId)) {
                store.map("im_tokens").addProperty(userId, userId + "@" + UUID.randomUUID().toString().replace("-", ""));
                store.save();
            }
            JsonObject d = new JsonObject();
            d.addProperty("token", store.map("im_tokens").get(userId).getAsString());
            return StubServer.Reply.ok(d);
        });
        // UserInfoRequest: userId -> {"userId": ..., "name": ...}
        server.route("/im/userinfo", (request, store) -> {
            JsonObject user = store.find("users", "sn", request.param("userId"));
            if (user == null) {
                return StubServer.Reply.text(404, "text/plain", "no such user");
            }
            JsonObject info = new JsonObject();
            info.addProperty("userId", request.param("userId"));
            info.add("name", user.get("name"));
            return StubServer.Reply.json(info);
        });
    }
}
