/*
 * Checks UtilDataTheme against the in-memory FirebaseDatabase and the temporary-folder
 * FirebaseStorage. A theme recorded before the listener is added is replayed to it, one recorded
 * after is announced at once, and the image path leads to a copy of the drawable's bytes.
 */
package com.brivaza.footballcontact.dialerthemes.contacttheme.free.theme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import com.brivaza.footballcontact.dialerthemes.contacttheme.free.R;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilDataThemeTest {

    @Test
    public void putDataUploadsTheImageAndListsTheThemeBeforeAndAfterListening() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Nothing resets the singleton or database here, so themes from earlier tests in the
        // process may already be listed.
        UtilDataTheme utilDataTheme = UtilDataTheme.getInstance(FirebaseDatabase.getInstance(),
                FirebaseStorage.getInstance());
        utilDataTheme.putData(context, new ThemeApp("Red", "com.example.red", ""), R.drawable.icon_theme);
        List<ThemeApp> listed = new ArrayList<>();
        utilDataTheme.getListTheme(new UtilDataTheme.IgetListTheme() {
            @Override
            public void onChildAdded(ThemeApp themeApp) {
                listed.add(themeApp);
            }
        });
        // setValue calls listeners on the caller's thread, so Blue is in the list as soon as
        // putData returns.
        utilDataTheme.putData(context, new ThemeApp("Blue", "com.example.blue", ""), R.drawable.icon_theme);

        // Themes that other tests recorded come first, in the order they were recorded.
        assertEquals("Red", listed.get(listed.size() - 2).getName());
        ThemeApp blue = listed.get(listed.size() - 1);
        assertEquals("Blue", blue.getName());
        // The path is a file: URI, so its path part names the uploaded file.
        File uploaded = new File(Uri.parse(blue.getPathImage()).getPath());
        try (InputStream drawable = context.getResources().openRawResource(R.drawable.icon_theme)) {
            assertArrayEquals(drawable.readAllBytes(), Files.readAllBytes(uploaded.toPath()));
        }
    }
}
