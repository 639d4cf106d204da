/*
 * Stand-in for the Firebase Realtime Database client: one child's value as the in-memory
 * FirebaseDatabase holds it.
 */
package com.google.firebase.database;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public <T> T getValue(Class<T> valueType) {
        // Returns the stored object itself; Firebase builds a new instance.
        return valueType.cast(value);
    }
}
