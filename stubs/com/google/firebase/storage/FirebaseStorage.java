/*
 * Stand-in for the Firebase Storage client, which no registry here serves and whose server can't
 * be reached: uploaded files are kept under the machine's temporary folder.
 */
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {

    public static FirebaseStorage getInstance() {
        // A new object each call; Firebase shares one.
        return new FirebaseStorage();
    }

    public StorageReference getReference() {
        return new StorageReference(new File(System.getProperty("java.io.tmpdir"), "firebase-storage"));
    }
}
