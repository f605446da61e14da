package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the app's backend: the study articles. Articles are kept in the store list
 * "articles" (did, subject, pic, carousel, content, cat_id of their board, banner and recommend
 * flags), in the order they are listed.
 */
final class StudyRoutes {
    private StudyRoutes() {
    }

    static void register(StubServer server) {
        // ApiUrls.GET_ARTICAL_DATA: cat_id (none: the recommend board), page (from 1), pre (page
        // size) -> {"banner": [banner articles], "list": [that page of the board]}.
        server.route("/study/articles", (request, store) -> {
            String cat = request.param("cat_id");
            int page = Math.max(1, Integer.parseInt(request.param("page").isEmpty() ? "1" : request.param("page")));
            int pre = Integer.parseInt(request.param("pre").isEmpty() ? "20" : request.param("pre"));
            JsonArray banner = new JsonArray();
            JsonArray board = new JsonArray();
            for (JsonElement e : store.list("articles")) {
                JsonObject article = e.getAsJsonObject();
                if (flag(article, "banner")) {
                    banner.add(row(article));
                }
                if (cat.isEmpty() ? flag(article, "recommend")
                        : article.has("cat_id") && article.get("cat_id").getAsString().equals(cat)) {
                    board.add(row(article));
                }
            }
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * pre; i < Math.min(board.size(), page * pre); i++) {
                list.add(board.get(i));
            }
            JsonObject d = new JsonObject();
            d.add("banner", banner);
            d.add("list", list);
            return StubServer.Reply.ok(d);
        });
        // ApiUrls.GET_ARTICAL_PAGE: did -> the article as a web page.
        server.route("/study/article", (request, store) -> {
            JsonObject article = store.find("articles", "did", request.param("did"));
            if (article == null) {
                return StubServer.Reply.text(404, "text/plain", "no article " + request.param("did"));
            }
            return StubServer.Reply.text(200, "text/html; charset=utf-8", "<html><body><h1>"
                    + escape(text(article, "subject")) + "</h1><p>" + escape(text(article, "content"))
                    + "</p></body></html>");
        });
    }

    private static JsonObject row(JsonObject article) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"did", "subject", "pic", "carousel"}) {
            row.addProperty(key, text(article, key));
        }
        return row;
    }

    private static boolean flag(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
