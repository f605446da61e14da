package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the app's backend: the data that the server replacement keeps, one JSON object of
 * named lists and maps, kept in memory and, when a file is given, loaded from and saved to it.
 * The server handles each request while it holds this store's lock.
 */
public class JsonStore {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private JsonObject root = new JsonObject();
    private final File file;

    public JsonStore(File file) {
        this.file = file;
        if (file != null && file.exists()) {
            try {
                root = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                        .getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + file, e);
            }
        }
    }

    /** The list under name, made empty when missing. */
    public synchronized JsonArray list(String name) {
        if (!root.has(name)) {
            root.add(name, new JsonArray());
        }
        return root.getAsJsonArray(name);
    }

    /** The map under name, made empty when missing. */
    public synchronized JsonObject map(String name) {
        if (!root.has(name)) {
            root.add(name, new JsonObject());
        }
        return root.getAsJsonObject(name);
    }

    /** Adds an element to a list and saves. */
    public synchronized void add(String list, JsonElement element) {
        list(list).add(element);
        save();
    }

    /** The first object in a list whose field has the value, or null. */
    public synchronized JsonObject find(String list, String field, String value) {
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    public synchronized void clear() {
        root = new JsonObject();
        save();
    }

    public synchronized void save() {
        if (file == null) {
            return;
        }
        try {
            Files.write(file.toPath(), GSON.toJson(root).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + file, e);
        }
    }
}
