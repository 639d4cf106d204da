/*
 * Stand-in for the Firebase Realtime Database client: the listener for the children of a path,
 * with the one event that its callers use.
 */
package com.google.firebase.database;

/**
 * Only onChildAdded; Firebase also declares changed, removed, moved and cancelled callbacks.
 */
public interface ChildEventListener {
    void onChildAdded(DataSnapshot snapshot, String previousChildName);
}
