// Stand-in for the Firebase Realtime Database's DataSnapshot: an immutable node of the in-memory
// tree (a Map for a node with children, else a plain value).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(FirebaseDatabase.get(value, path));
    }

    public <T> T getValue(Class<T> type) {
        // A plain cast; the SDK converts numbers and maps to the requested class.
        return type.cast(value);
    }

    public long getChildrenCount() {
        return FirebaseDatabase.children(value).size();
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> list = new ArrayList<>();
        for (Object child : FirebaseDatabase.children(value).values()) {
            list.add(new DataSnapshot(child));
        }
        return list;
    }
}
