// Stand-in for Firebase Realtime Database: one in-process JSON tree (Gson), seeded at first use
// from firebase-database.json on the class path. References read and write it directly.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    final Gson gson = new Gson();
    private final JsonObject root;

    private FirebaseDatabase(JsonObject root) {
        this.root = root;
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            InputStream in = FirebaseDatabase.class.getResourceAsStream("/firebase-database.json");
            instance = new FirebaseDatabase(in == null ? new JsonObject()
                    : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, new ArrayList<>()).child(path);
    }

    // A copy of the node at path, or null when there is none.
    synchronized JsonElement read(List<String> path) {
        JsonElement node = root;
        for (String key : path) {
            node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(key) : null;
        }
        return node == null ? null : node.deepCopy();
    }

    // Null removes the node; missing parents are created.
    synchronized void write(List<String> path, JsonElement value) {
        JsonObject node = root;
        for (String key : path.subList(0, path.size() - 1)) {
            JsonElement next = node.get(key);
            if (next == null || !next.isJsonObject()) {
                next = new JsonObject();
                node.add(key, next);
            }
            node = next.getAsJsonObject();
        }
        String last = path.get(path.size() - 1);
        if (value == null || value.isJsonNull()) node.remove(last);
        else node.add(last, value);
    }
}
