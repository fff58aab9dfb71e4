// Stand-in for Cloud Firestore's DocumentSnapshot (see FirebaseFirestore): a document as it was read, or a missing one.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    /** The fields, or null for a missing document. */
    public Map<String, Object> getData() {
        return data;
    }

    public String getId() {
        return id;
    }
}
