// Stand-in for a Firebase Realtime Database error: never produced here (the code only names the
// type).
package com.google.firebase.database;

public class DatabaseError {

    private DatabaseError() {
    }
}
