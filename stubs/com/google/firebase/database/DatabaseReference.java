/*
 * Resolves slash-separated paths in a local JSON file on the calling thread, answering on the main
 * thread.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for a path in the database. A read parses the whole document again and answers on the
 * main thread; a missing or unreadable document cancels it.
 */
public class DatabaseReference {

    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(path + "/" + pathString);
    }

    /**
     * Does nothing here, unlike Firebase, which keeps this location synced.
     */
    public void keepSynced(boolean keepSynced) {
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        DataSnapshot snapshot = null;
        DatabaseError error = null;
        try {
            String file = System.getProperty(FirebaseDatabase.FILE_PROPERTY);
            snapshot = new DataSnapshot(new JSONObject(
                    new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)));
            for (String key : path.split("/")) {
                snapshot = snapshot.child(key);
            }
        } catch (Exception e) {
            error = new DatabaseError();
        }
        final DataSnapshot data = snapshot;
        final DatabaseError cancelled = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cancelled != null) {
                    listener.onCancelled(cancelled);
                } else {
                    listener.onDataChange(data);
                }
            }
        });
    }
}
