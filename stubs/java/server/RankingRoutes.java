package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;

/**
 * Stand-in for the app's backend: the ranking list, user profiles and friends. The ranking is
 * the store list "ranking" (uid, name, info) in its order; users are "users" (sn, name, info,
 * pic: a list of pictures); friendships are "friends" (sn, did), both ways; friend requests
 * are "friend_requests" (sn, did, remark).
 */
final class RankingRoutes {
    private RankingRoutes() {
    }

    static void register(StubServer server) {
        // RankingApi.RANKING_LIST -> {"d": {"data": [ranking rows]}}.
        server.route("/ranking/list", (request, store) -> {
            JsonObject d = new JsonObject();
            d.add("data", store.list("ranking").deepCopy());
            return StubServer.Reply.ok(d);
        });
        // ApiUrls.GET_USER_INFO: uid -> the user's profile {name, info, pic: "[pictures]"}; an
        // unknown uid gets an empty reply.
        server.route("/user/info", (request, store) -> {
            JsonObject user = store.find("users", "sn", request.param("uid"));
            if (user == null) {
                return StubServer.Reply.text(200, "application/json", "");
            }
            JsonObject profile = new JsonObject();
            profile.add("name", user.get("name"));
            profile.add("info", user.get("info"));
            profile.addProperty("pic", user.has("pic") ? user.get("pic").toString() : "[]");
            return StubServer.Reply.json(profile);
        });
        // ApiUrls.FRIEND_OPERATION: action (apply, delete, refuse), did, and the user (sn or
        // token). delete ends a friendship; refuse drops the did's request to the user; apply
        // sends the user's request to did.
        server.route("/friend/operate", (request, store) -> {
            JsonObject user = request.user(store);
            if (user == null) {
                return StubServer.Reply.fail(-1, "not logged in");
            }
            String sn = user.get("sn").getAsString();
            String did = request.param("did");
            String action = request.param("action");
            boolean done;
            if ("delete".equals(action)) {
                done = remove(store.list("friends"), sn, did) | remove(store.list("friends"), did, sn);
            } else if ("refuse".equals(action)) {
                done = remove(store.list("friend_requests"), did, sn);
            } else if ("apply".equals(action)) {
                JsonObject apply = new JsonObject();
                apply.addProperty("sn", sn);
                apply.addProperty("did", did);
                apply.addProperty("remark", request.param("remark"));
                store.list("friend_requests").add(apply);
                done = true;
            } else {
                return StubServer.Reply.fail(-1, "unknown action " + action);
            }
            if (!done) {
                return StubServer.Reply.fail(-1, "nothing to " + action);
            }
            store.save();
            JsonObject d = new JsonObject();
            d.addProperty("did", did);
            return StubServer.Reply.ok(d);
        });
    }

    /** Removes the rows from sn to did; returns whether there was one. */
    private static boolean remove(JsonArray rows, String sn, String did) {
        boolean removed = false;
        for (Iterator<JsonElement> it = rows.iterator(); it.hasNext(); ) {
            JsonObject row = it.next().getAsJsonObject();
            if (sn.equals(row.get("sn").getAsString()) && did.equals(row.get("did").getAsString())) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }
}
