// Stand-in for a Firebase Realtime Database snapshot: never delivered here; an empty one has no
// children and no value.
package com.google.firebase.database;

import java.util.Collections;

public class DataSnapshot {

    private DataSnapshot() {
    }

    public Iterable<DataSnapshot> getChildren() {
        return Collections.emptyList();
    }

    /**
     * This always gives a new, empty snapshot, whatever the path, while Firebase gives the data at
     * that path.
     */
    public DataSnapshot child(String path) {
        return new DataSnapshot();
    }

    public Object getValue() {
        return null;
    }
}
