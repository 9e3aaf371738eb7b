package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database client, which no registry serves. Its data is the
 * JSON document in the file that the system property {@value #FILE_PROPERTY} names.
 */
public class FirebaseDatabase {

    public static final String FILE_PROPERTY = "firebase.database.file";

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
