// Stand-in for Cloud Storage for Firebase, which no registry serves: keeps the bytes uploaded for the default FirebaseApp
// in memory under their path, each with a download URL of Firebase's form for the app's storage bucket
// (google_storage_bucket). Nothing serves those URLs here.
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;

public class FirebaseStorage {
    private static FirebaseStorage instance;

    private final FirebaseApp app;
    /** The download token of each stored path, and its bytes. */
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, byte[]> objects = new HashMap<>();

    private FirebaseStorage(FirebaseApp app) {
        this.app = app;
    }

    /** The storage of the default FirebaseApp; a new app (after FirebaseApp.delete()) gets a new one. */
    public static synchronized FirebaseStorage getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseStorage(app);
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    String bucket() {
        return app.getOptions().getStorageBucket();
    }
}
