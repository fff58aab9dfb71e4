// Stand-in for Cloud Firestore's FieldValue (see FirebaseFirestore): adds elements to an array field that lacks them, or
// removes every copy of them, when a document is written.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;

public class FieldValue {
    final boolean union;
    final List<Object> elements = new ArrayList<>();

    private FieldValue(boolean union, Object[] elements) {
        this.union = union;
        for (Object element : elements) {
            this.elements.add(FirebaseFirestore.encode(element));
        }
    }

    public static FieldValue arrayUnion(Object... elements) {
        return new FieldValue(true, elements);
    }

    public static FieldValue arrayRemove(Object... elements) {
        return new FieldValue(false, elements);
    }
}
