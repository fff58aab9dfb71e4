// Stand-in for Firebase Authentication, a sign-in service that no registry serves: accounts of email and password, kept in
// memory for the default FirebaseApp. As the project's backend does for each new account, creating one also creates its
// users/{uid} document in Firestore (level 9, no ribbons).
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private final FirebaseApp app;
    final Map<String, FirebaseUser> users = new HashMap<>();
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser currentUser;

    private FirebaseAuth(FirebaseApp app) {
        this.app = app;
    }

    /** The accounts of the default FirebaseApp; a new app (after FirebaseApp.delete()) gets new ones. */
    public static synchronized FirebaseAuth getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseAuth(app);
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser user = users.get(email);
        // Here a failure is a plain FirebaseException, where Firebase Authentication raises
        // FirebaseAuthInvalidUserException or FirebaseAuthInvalidCredentialsException.
        if (user == null) {
            return Tasks.forException(new FirebaseException("There is no user record corresponding to this identifier. The user may have been deleted."));
        }
        if (!user.password.equals(password)) {
            return Tasks.forException(new FirebaseException("The password is invalid or the user does not have a password."));
        }
        return signIn(user);
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        // No check of the email's form or the password's length here, while Firebase rejects
        // passwords shorter than six characters.
        if (users.containsKey(email)) {
            return Tasks.forException(new FirebaseException("The email address is already in use by another account."));
        }
        FirebaseUser user = new FirebaseUser(this, UUID.randomUUID().toString().replace("-", "").substring(0, 28), email, password);
        users.put(email, user);
        Map<String, Object> document = new HashMap<>();
        document.put("level", 9L);
        document.put("ribbon", 0L);
        FirebaseFirestore.getInstance().collection("users").document(user.getUid()).set(document);
        return signIn(user);
    }

    public void signOut() {
        currentUser = null;
        changed();
    }

    /** The listener hears the current state at once, and each change after it. */
    public void addAuthStateListener(final AuthStateListener listener) {
        listeners.add(listener);
        post(listener);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    Task<AuthResult> signIn(FirebaseUser user) {
        // Unlike Firebase, the returned task is already complete, with no round trip to a server.
        currentUser = user;
        changed();
        return Tasks.forResult((AuthResult) new AuthResult() {
        });
    }

    void changed() {
        for (AuthStateListener listener : new ArrayList<>(listeners)) {
            post(listener);
        }
    }

    private void post(final AuthStateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    listener.onAuthStateChanged(FirebaseAuth.this);
                }
            }
        });
    }

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }
}
