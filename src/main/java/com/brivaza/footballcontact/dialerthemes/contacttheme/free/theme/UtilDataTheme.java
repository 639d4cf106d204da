package com.brivaza.footballcontact.dialerthemes.contacttheme.free.theme;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

/**
 * Reads and publishes the themes of the online theme database; their images go to the online
 * file storage.
 */
public class UtilDataTheme {
    private static final String THEMES = "themes";
    private static UtilDataTheme utilDataTheme;
    private DatabaseReference databaseReference;
    private StorageReference storageReference;

    private UtilDataTheme(FirebaseDatabase firebaseDatabase, FirebaseStorage firebaseStorage) {
        databaseReference = firebaseDatabase.getReference(THEMES);
        storageReference = firebaseStorage.getReference().child(THEMES);
    }

    /**
     * Only the first call's database and storage are used; later calls return that instance and
     * ignore their arguments.
     */
    public static UtilDataTheme getInstance(FirebaseDatabase firebaseDatabase, FirebaseStorage firebaseStorage) {
        if (utilDataTheme == null) {
            utilDataTheme = new UtilDataTheme(firebaseDatabase, firebaseStorage);
        }
        return utilDataTheme;
    }

    public interface IgetListTheme {
        void onChildAdded(ThemeApp themeApp);
    }

    /**
     * Hands each theme already recorded, then each one recorded later, to iGetListTheme.
     */
    public void getListTheme(final IgetListTheme iGetListTheme) {
        // The listener stays registered, and each call adds one more, so calling twice hands every
        // theme to both listeners.
        databaseReference.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                iGetListTheme.onChildAdded(dataSnapshot.getValue(ThemeApp.class));
            }
        });
    }

    /**
     * Uploads the drawable's bytes, then records the theme under a new key with its image path set
     * to the uploaded file's download address.
     */
    public void putData(Context context, final ThemeApp themeApp, int drawableId) {
        // The image file is named by the package name, so two themes with the same package name
        // share one file and the later upload replaces it.
        storageReference.child(themeApp.getPackageName())
                .putStream(context.getResources().openRawResource(drawableId))
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        // Runs only after a successful upload; when the upload fails, the theme is
                        // not recorded at all.
                        Uri downloadUrl = taskSnapshot.getDownloadUrl();
                        themeApp.setPathImage(downloadUrl.toString());
                        // push makes a new key each time, so putting the same theme twice records
                        // it twice.
                        databaseReference.push().setValue(themeApp);
                    }
                });
    }
}
