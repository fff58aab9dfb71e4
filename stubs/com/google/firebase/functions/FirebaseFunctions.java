// Stand-in for Cloud Functions for Firebase, which no registry serves: runs the project's callable functions here, over
// the Firestore and Auth stand-ins. Only getRibbon exists: it grants one ribbon to the user once the cool-down of
// setting/android's ribbonCool minutes has passed since users/{uid}.ribbon_got, and stores ribbon and ribbon_got.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

public class FirebaseFunctions {
    private FirebaseFunctions() {
    }

    public static FirebaseFunctions getInstance(String regionOrCustomDomain) {
        return new FirebaseFunctions();
    }

    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(name);
    }

    public static class HttpsCallableReference {
        private final String name;

        HttpsCallableReference(String name) {
            this.name = name;
        }

        public Task<HttpsCallableResult> call(Object data) {
            try {
                if (!name.equals("getRibbon")) {
                    throw new FirebaseFunctionsException("NOT_FOUND", FirebaseFunctionsException.Code.NOT_FOUND, null);
                }
                return Tasks.forResult(new HttpsCallableResult(getRibbon((String) ((Map<?, ?>) data).get("uid"))));
            } catch (FirebaseFunctionsException e) {
                return Tasks.forException(e);
            }
        }
    }

    // Numbers come back as Integer and the time as {_seconds, _nanoseconds}, as a callable's JSON answer is read.
    private static Object getRibbon(String uid) throws FirebaseFunctionsException {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        DocumentReference userReference = db.collection("users").document(uid);
        DocumentSnapshot user = userReference.get().getResult();
        if (!user.exists()) {
            throw new FirebaseFunctionsException("No user " + uid, FirebaseFunctionsException.Code.NOT_FOUND, null);
        }
        Map<String, Object> setting = db.collection("setting").document("android").get().getResult().getData();
        long coolMinutes = setting != null && setting.get("ribbonCool") instanceof Number ? ((Number) setting.get("ribbonCool")).longValue() : 0;
        Timestamp got = (Timestamp) user.getData().get("ribbon_got");
        if (got != null && System.currentTimeMillis() < got.toDate().getTime() + coolMinutes * 60000) {
            throw new FirebaseFunctionsException("The ribbon's cool-down has not passed yet.", FirebaseFunctionsException.Code.FAILED_PRECONDITION, null);
        }
        Object had = user.getData().get("ribbon");
        long ribbon = (had instanceof Number ? ((Number) had).longValue() : 0) + 1;
        Timestamp now = Timestamp.now();
        Map<String, Object> update = new HashMap<>();
        update.put("ribbon", ribbon);
        update.put("ribbon_got", now);
        userReference.update(update);

        HashMap<String, Object> ribbonGot = new HashMap<>();
        ribbonGot.put("_seconds", (int) now.getSeconds());
        ribbonGot.put("_nanoseconds", now.getNanoseconds());
        HashMap<String, Object> result = new HashMap<>();
        result.put("ribbon", (int) ribbon);
        result.put("ribbon_got", ribbonGot);
        return result;
    }
}
