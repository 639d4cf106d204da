/*
 * Stand-in for the Firebase Realtime Database client, which no registry here serves and whose
 * server can't be reached: the data lives in memory for the life of the process.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private final Map<String, TreeMap<String, Object>> children = new HashMap<>();
    private final Map<String, List<ChildEventListener>> listeners = new HashMap<>();

    /**
     * Needs no initialized FirebaseApp, unlike Firebase, which throws without one.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    /** The children stored under path, in key order. */
    TreeMap<String, Object> children(String path) {
        return children.computeIfAbsent(path, p -> new TreeMap<>());
    }

    List<ChildEventListener> listeners(String path) {
        return listeners.computeIfAbsent(path, p -> new ArrayList<>());
    }
}
