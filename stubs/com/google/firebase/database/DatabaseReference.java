// Stand-in for the Firebase Realtime Database's DatabaseReference (the game's server, which no
// registry here serves): a path in FirebaseDatabase's in-memory tree. A listener hears the path's
// value at once and after every setValue of it; setValue(null) removes the value.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {
    private FirebaseDatabase database;
    private String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(database, path + "/" + name);
    }

    public void addValueEventListener(ValueEventListener listener) {
        DataSnapshot snapshot;
        synchronized (database) {
            List<ValueEventListener> pathListeners = database.listeners.get(path);
            if (pathListeners == null) {
                pathListeners = new ArrayList<>();
                database.listeners.put(path, pathListeners);
            }
            pathListeners.add(listener);
            snapshot = new DataSnapshot(database.values.get(path));
        }
        listener.onDataChange(snapshot);
    }

    public void setValue(Object value) {
        List<ValueEventListener> pathListeners;
        synchronized (database) {
            if (value == null)
                database.values.remove(path);
            else
                database.values.put(path, value);
            pathListeners = database.listeners.get(path);
            pathListeners = pathListeners == null ? new ArrayList<ValueEventListener>() : new ArrayList<>(pathListeners);
        }
        for (ValueEventListener listener : pathListeners)
            listener.onDataChange(new DataSnapshot(value));
    }
}
