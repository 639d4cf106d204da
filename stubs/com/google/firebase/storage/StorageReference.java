/*
 * Stand-in for the Firebase Storage client: a file under the storage folder of FirebaseStorage.
 */
package com.google.firebase.storage;

import java.io.File;
import java.io.InputStream;

public class StorageReference {
    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(new File(file, pathString));
    }

    public UploadTask putStream(InputStream stream) {
        return new UploadTask(file, stream);
    }
}
