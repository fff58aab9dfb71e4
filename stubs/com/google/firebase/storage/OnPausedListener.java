// Stand-in for Cloud Storage's OnPausedListener (see FirebaseStorage).
package com.google.firebase.storage;

public interface OnPausedListener<ProgressT> {
    void onPaused(ProgressT snapshot);
}
