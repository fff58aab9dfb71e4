// Stand-in for Cloud Storage's StorageReference (see FirebaseStorage).
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.util.UUID;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String child = pathString.replaceAll("^/+|/+$", "");
        return new StorageReference(storage, path.isEmpty() ? child : path + "/" + child);
    }

    /** Stores the bytes under this path with a new download token. */
    public UploadTask putBytes(byte[] bytes) {
        storage.objects.put(path, bytes.clone());
        storage.tokens.put(path, UUID.randomUUID().toString());
        return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot(bytes.length)));
    }

    public Task<Uri> getDownloadUrl() {
        String token = storage.tokens.get(path);
        if (token == null) {
            return Tasks.forException(notFound());
        }
        return Tasks.forResult(Uri.parse("https://firebasestorage.googleapis.com/v0/b/" + storage.bucket() + "/o/"
                + Uri.encode(path) + "?alt=media&token=" + token));
    }

    public Task<Void> delete() {
        if (storage.objects.remove(path) == null) {
            return Tasks.forException(notFound());
        }
        storage.tokens.remove(path);
        return Tasks.forResult(null);
    }

    private FirebaseException notFound() {
        // Firebase reports this as a StorageException with ERROR_OBJECT_NOT_FOUND, while this stub
        // gives a plain FirebaseException.
        return new FirebaseException("Object does not exist at location: " + path);
    }
}
