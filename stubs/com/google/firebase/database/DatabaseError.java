package com.google.firebase.database;

/**
 * Stand-in for the error that cancels a read.
 */
public class DatabaseError {

    DatabaseError() {
    }
}
