package server;

import com.google.gson.JsonObject;

import java.util.Locale;

/**
 * Stand-in for the app's backend: the record tab's endpoints. The suggestion for a reading
 * (ApiUrls.GET_SUGGEST) rates the sent value (mmol/L) against the usual target of its time point
 * (before meals and at night 4.4-7.0, after meals and random 4.4-10.0; point ids as TimePoint) and
 * links a short article. Whether a user's data can be viewed (ApiUrls.USER_MIGRATE) depends on that
 * user in the store list "users": known, and not marked "migrated": false.
 */
final class SuggestRoutes {
    private SuggestRoutes() {
    }

    static void register(final StubServer server) {
        // did, point, value (and f_sn for another user) -> {"s": -200, "d": {"result": html}}.
        server.route("/data/suggest", (request, store) -> {
            float value;
            int point;
            try {
                value = Float.parseFloat(request.param("value"));
                point = Integer.parseInt(request.param("point"));
            } catch (NumberFormatException e) {
                return StubServer.Reply.fail(-1, "value and point are required");
            }
            boolean afterMeal = point == 2 || point == 4 || point == 6 || point == 8;
            float low = 4.4f;
            float high = afterMeal ? 10.0f : 7.0f;
            String rating;
            String topic;
            if (value < low) {
                rating = "below";
                topic = "low";
            } else if (value > high) {
                rating = "above";
                topic = "high";
            } else {
                rating = "within";
                topic = "stable";
            }
            JsonObject d = new JsonObject();
            d.addProperty("result", String.format(Locale.US,
                    "Your reading of %.1f is %s the target %.1f~%.1f. <a href=\"%s/study/article?topic=%s\">Read more</a>",
                    value, rating, low, high, server.url(), topic));
            return StubServer.Reply.ok(d);
        });
        // token (the asker) and uid -> {"s": -200, "d": {"migrate": 1 or 0}}.
        server.route("/user/migrate", (request, store) -> {
            if (request.user(store) == null) {
                return StubServer.Reply.fail(-401, "token invalid");
            }
            JsonObject user = store.find("users", "sn", request.param("uid"));
            boolean migrated = user != null && !(user.has("migrated") && !user.get("migrated").getAsBoolean());
            JsonObject d = new JsonObject();
            d.addProperty("migrate", migrated ? 1 : 0);
            return StubServer.Reply.ok(d);
        });
    }
}
