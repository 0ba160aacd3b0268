// Stand-in for Firebase Realtime Database: a path in the in-process tree of FirebaseDatabase.
// Writes apply at once; tasks and listeners report on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DatabaseReference {
    private final FirebaseDatabase db;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        this.db = db;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        List<String> p = new ArrayList<>(path);
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) p.add(key);
        }
        return new DatabaseReference(db, p);
    }

    /**
     * The write is applied before a Task that is already complete is returned, unlike Firebase,
     * whose Task completes only once the server confirms the write.
     */
    public Task<Void> setValue(Object value) {
        db.write(path, value == null ? null : db.gson.toJsonTree(value));
        return Tasks.forResult(null);
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        for (Map.Entry<String, Object> e : update.entrySet()) child(e.getKey()).setValue(e.getValue());
        return Tasks.forResult(null);
    }

    public Task<DataSnapshot> get() {
        return Tasks.forResult(new DataSnapshot(db.gson, db.read(path)));
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        DataSnapshot snapshot = new DataSnapshot(db.gson, db.read(path));
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
    }
}
