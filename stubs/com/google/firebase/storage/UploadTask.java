/*
 * Stand-in for the Firebase Storage client: the upload is done when the task is made, and its
 * download address is the stored file's file: URI.
 */
package com.google.firebase.storage;

import android.net.Uri;
import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class UploadTask {
    /** Null when the upload failed. */
    private TaskSnapshot snapshot;

    UploadTask(File file, InputStream stream) {
        try (InputStream in = stream) {
            file.getParentFile().mkdirs();
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            snapshot = new TaskSnapshot(Uri.fromFile(file));
        } catch (IOException e) {
            Log.e("UploadTask", "Upload failed: " + file, e);
        }
    }

    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        if (snapshot != null) {
            // Called at once on the caller's thread; Firebase calls later, on the main thread.
            listener.onSuccess(snapshot);
        }
        return this;
    }

    public class TaskSnapshot {
        private final Uri downloadUrl;

        TaskSnapshot(Uri downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public Uri getDownloadUrl() {
            return downloadUrl;
        }
    }
}
