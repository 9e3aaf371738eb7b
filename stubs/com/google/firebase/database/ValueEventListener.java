package com.google.firebase.database;

/**
 * Stand-in for the listener that a read answers.
 */
public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
