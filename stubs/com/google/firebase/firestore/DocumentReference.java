// Stand-in for Cloud Firestore's DocumentReference (see FirebaseFirestore).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore db;
    private final String path;
    private final String id;

    DocumentReference(FirebaseFirestore db, String collection, String id) {
        this.db = db;
        this.path = collection + "/" + id;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(id, (Map<String, Object>) FirebaseFirestore.copy(db.documents.get(path))));
    }

    /** Replaces the whole document with the object's fields. */
    public Task<Void> set(Object data) {
        Map<String, Object> document = new HashMap<>();
        FirebaseFirestore.write(document, (Map<String, Object>) FirebaseFirestore.encode(data));
        db.documents.put(path, document);
        return Tasks.forResult(null);
    }

    public Task<Void> update(String field, Object value) {
        // A dotted field such as "a.b" is kept as one top-level key here, while Firestore reads it
        // as a nested field path.
        return update(Collections.singletonMap(field, value));
    }

    /** Changes the fields given in a document that exists; it fails for a missing one. */
    public Task<Void> update(Map<String, Object> data) {
        Map<String, Object> document = db.documents.get(path);
        if (document == null) {
            // Firestore gives a FirebaseFirestoreException with code NOT_FOUND instead.
            return Tasks.forException(new FirebaseException("NOT_FOUND: No document to update: " + path));
        }
        FirebaseFirestore.write(document, (Map<String, Object>) FirebaseFirestore.encode(data));
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        db.documents.remove(path);
        return Tasks.forResult(null);
    }
}
