// Stand-in for Firebase Authentication's FirebaseUser (see FirebaseAuth): one account and its profile.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class FirebaseUser {
    private final FirebaseAuth auth;
    private final String uid;
    private String email;
    String password;
    private boolean anonymous;
    private String displayName;
    private Uri photoUrl;

    FirebaseUser(FirebaseAuth auth, String uid, String email, String password) {
        this.auth = auth;
        this.uid = uid;
        this.email = email;
        this.password = password;
        this.anonymous = email == null;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    /** Gives an anonymous account the email and password of the credential, unless another account has that email. */
    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        if (auth.users.containsKey(credential.email)) {
            // Firebase fails with FirebaseAuthUserCollisionException, a subclass of
            // FirebaseException; this stub gives the plain base class.
            return Tasks.forException(new FirebaseException("This credential is already associated with a different user account."));
        }
        auth.users.put(credential.email, this);
        email = credential.email;
        password = credential.password;
        anonymous = false;
        return auth.signIn(this);
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        if (request.displayNameSet) {
            displayName = request.displayName;
        }
        if (request.photoUriSet) {
            photoUrl = request.photoUri;
        }
        return Tasks.forResult(null);
    }

    /** Deletes the account and signs it out. */
    public Task<Void> delete() {
        // Never fails here, unlike Firebase, which can fail with
        // FirebaseAuthRecentLoginRequiredException after an old sign-in.
        auth.users.remove(email);
        if (auth.getCurrentUser() == this) {
            auth.signOut();
        }
        return Tasks.forResult(null);
    }
}
