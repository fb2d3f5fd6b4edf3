// Stand-in for the Firebase Realtime Database's DataSnapshot (the game's server, which no registry
// here serves): the value of one path at one moment. Numbers come back as the number type asked
// for, as the server stores every whole number alike.
package com.google.firebase.database;

public class DataSnapshot {
    private Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        if (value instanceof Number && (valueType == int.class || valueType == Integer.class))
            return (T) Integer.valueOf(((Number) value).intValue());
        return (T) value;
    }
}
