// Stand-in for Cloud Firestore's Query (see FirebaseFirestore): equality and greater-or-equal filters, orders, a limit
// and a start after a document, run over the stored documents of one collection.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore db;
    final String collection;
    private final List<Object[]> filters;
    private final List<Object[]> orders;
    private final long limit;
    private final DocumentSnapshot startAfter;

    Query(FirebaseFirestore db, String collection) {
        this(db, collection, new ArrayList<Object[]>(), new ArrayList<Object[]>(), -1, null);
    }

    private Query(FirebaseFirestore db, String collection, List<Object[]> filters, List<Object[]> orders, long limit, DocumentSnapshot startAfter) {
        this.db = db;
        this.collection = collection;
        this.filters = filters;
        this.orders = orders;
        this.limit = limit;
        this.startAfter = startAfter;
    }

    public Query whereEqualTo(String field, Object value) {
        return filter(field, "==", value);
    }

    public Query whereGreaterThanOrEqualTo(String field, Object value) {
        // Firestore throws IllegalArgumentException for a null value here, as null allows only
        // equality, while this stub matches documents whose field is null.
        return filter(field, ">=", value);
    }

    public Query orderBy(String field, Direction direction) {
        List<Object[]> orders = new ArrayList<>(this.orders);
        orders.add(new Object[]{field, direction});
        return new Query(db, collection, filters, orders, limit, startAfter);
    }

    public Query limit(long limit) {
        // Firestore throws IllegalArgumentException for a limit that is not positive, while here
        // zero gives an empty page and a negative one no limit.
        return new Query(db, collection, filters, orders, limit, startAfter);
    }

    public Query startAfter(DocumentSnapshot snapshot) {
        return new Query(db, collection, filters, orders, limit, snapshot);
    }

    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> found = new ArrayList<>();
        String prefix = collection + "/";
        for (Map.Entry<String, Map<String, Object>> document : db.documents.subMap(prefix, prefix + Character.MAX_VALUE).entrySet()) {
            String id = document.getKey().substring(prefix.length());
            if (!id.contains("/") && matches(document.getValue())) {
                found.add(new QueryDocumentSnapshot(id, (Map<String, Object>) FirebaseFirestore.copy(document.getValue())));
            }
        }
        Comparator<DocumentSnapshot> order = order();
        Collections.sort(found, order);
        List<QueryDocumentSnapshot> page = new ArrayList<>();
        for (QueryDocumentSnapshot snapshot : found) {
            if ((startAfter == null || order.compare(snapshot, startAfter) > 0) && (limit < 0 || page.size() < limit)) {
                page.add(snapshot);
            }
        }
        return Tasks.forResult(new QuerySnapshot(page));
    }

    private Query filter(String field, String operator, Object value) {
        List<Object[]> filters = new ArrayList<>(this.filters);
        filters.add(new Object[]{field, operator, FirebaseFirestore.encode(value)});
        return new Query(db, collection, filters, orders, limit, startAfter);
    }

    // A document without a field that is filtered or ordered on is left out, and a range only
    // matches values of its own type, as in Firestore.
    private boolean matches(Map<String, Object> document) {
        for (Object[] filter : filters) {
            if (!document.containsKey((String) filter[0])) {
                return false;
            }
            Object value = document.get((String) filter[0]);
            int compared = FirebaseFirestore.compare(value, filter[2]);
            boolean sameType = FirebaseFirestore.rank(value) == FirebaseFirestore.rank(filter[2]);
            if (filter[1].equals("==") ? compared != 0 : !sameType || compared < 0) {
                return false;
            }
        }
        for (Object[] order : orders) {
            if (!document.containsKey((String) order[0])) {
                return false;
            }
        }
        return true;
    }

    // The orders given, then the document id in the direction of the last one.
    private Comparator<DocumentSnapshot> order() {
        return new Comparator<DocumentSnapshot>() {
            @Override
            public int compare(DocumentSnapshot a, DocumentSnapshot b) {
                boolean descending = false;
                for (Object[] order : orders) {
                    descending = order[1] == Direction.DESCENDING;
                    int compared = FirebaseFirestore.compare(a.getData().get((String) order[0]), b.getData().get((String) order[0]));
                    if (compared != 0) {
                        return descending ? -compared : compared;
                    }
                }
                int compared = a.getId().compareTo(b.getId());
                return descending ? -compared : compared;
            }
        };
    }
}
