// Stand-in for a Firebase Realtime Database reference: listeners are accepted and never called.
package com.google.firebase.database;

public class DatabaseReference {

    DatabaseReference() {
    }

    /**
     * This always gives a fresh reference, whatever the path, while Firebase points it at that
     * child location.
     */
    public DatabaseReference child(String pathString) {
        return new DatabaseReference();
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        return listener;
    }
}
