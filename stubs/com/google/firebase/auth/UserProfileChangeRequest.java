// Stand-in for Firebase Authentication's UserProfileChangeRequest (see FirebaseAuth): the profile fields to change.
package com.google.firebase.auth;

import android.net.Uri;

public class UserProfileChangeRequest {
    String displayName;
    boolean displayNameSet;
    Uri photoUri;
    boolean photoUriSet;

    private UserProfileChangeRequest() {
    }

    public static class Builder {
        private final UserProfileChangeRequest request = new UserProfileChangeRequest();

        public Builder setDisplayName(String displayName) {
            request.displayName = displayName;
            request.displayNameSet = true;
            return this;
        }

        public Builder setPhotoUri(Uri photoUri) {
            request.photoUri = photoUri;
            request.photoUriSet = true;
            return this;
        }

        /**
         * Hands out the builder's own request: later setters change it, unlike Firebase's new
         * copy.
         */
        public UserProfileChangeRequest build() {
            return request;
        }
    }
}
