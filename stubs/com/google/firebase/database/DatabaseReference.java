/*
 * Stand-in for the Firebase Realtime Database client: a path in the in-memory FirebaseDatabase.
 * Child listeners are called on the caller's thread.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

public class DatabaseReference {
    /** Pushed keys are unique in the process and sort in the order they were made. */
    private static final AtomicLong lastPushKey = new AtomicLong();
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference push() {
        // A 19-digit counter, unlike Firebase's 20-character push IDs; both sort by creation.
        return new DatabaseReference(database, path + "/" + String.format("%019d", lastPushKey.incrementAndGet()));
    }

    /** Stores value under this path's key in its parent; a new child is announced to the parent's listeners. */
    public void setValue(Object value) {
        int slash = path.lastIndexOf('/');
        String parent = slash < 0 ? "" : path.substring(0, slash);
        String key = path.substring(slash + 1);
        TreeMap<String, Object> siblings = database.children(parent);
        if (siblings.put(key, value) != null) {
            return;
        }
        for (ChildEventListener listener : new ArrayList<>(database.listeners(parent))) {
            listener.onChildAdded(new DataSnapshot(value), siblings.lowerKey(key));
        }
    }

    /** Hands the listener every child already here, in key order, then each child added later. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        String previousChildName = null;
        for (Map.Entry<String, Object> child : new TreeMap<>(database.children(path)).entrySet()) {
            listener.onChildAdded(new DataSnapshot(child.getValue()), previousChildName);
            previousChildName = child.getKey();
        }
        database.listeners(path).add(listener);
        return listener;
    }
}
