// Stand-in for Firebase Realtime Database: an immutable copy of one node of the in-process tree;
// getValue converts it with Gson.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final Gson gson;
    private final JsonElement value;

    DataSnapshot(Gson gson, JsonElement value) {
        this.gson = gson;
        this.value = value;
    }

    public DataSnapshot child(String path) {
        JsonElement node = value;
        for (String key : path.split("/")) {
            if (!key.isEmpty()) node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(key) : null;
        }
        return new DataSnapshot(gson, node);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value != null && value.isJsonObject()) {
            // Children come in the order they were added to the Gson object, unlike Firebase,
            // which orders them by key.
            for (Map.Entry<String, JsonElement> e : value.getAsJsonObject().entrySet()) {
                children.add(new DataSnapshot(gson, e.getValue()));
            }
        }
        return children;
    }

    public <T> T getValue(Class<T> type) {
        return value == null ? null : gson.fromJson(value, type);
    }
}
