/*
 * Drives MainActivity under Robolectric. Tests install fake packages in the shadow package
 * manager, record themes through UtilDataTheme into the in-memory FirebaseDatabase, and start the
 * activity. They then click rows, buttons or dialog buttons and check the intents, broadcasts and
 * files that follow. The main looper is idled after each start and click, so work posted to it has
 * run before any assertion. clearThemes runs before each test so that themes recorded by an
 * earlier test are not counted.
 */
package com.brivaza.footballcontact.dialerthemes.contacttheme.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivaza.footballcontact.dialerthemes.contacttheme.free.theme.ThemeApp;
import com.brivaza.footballcontact.dialerthemes.contacttheme.free.theme.UtilDataTheme;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The two permissions the activity asks for. start grants both up front, so setup is not held
     * waiting for a permissions result.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Package of the companion app. The apply test expects its broadcast action to be this name
     * plus .CHANGE_THEME.
     */
    private static final String COMPANION = "com.contacts.contacts.contacts.contacts.contacts.contacts.dialerandcontacts";
    private final Application application = RuntimeEnvironment.getApplication();
    private final PackageManager packageManager = application.getPackageManager();
    /**
     * Shared folder on external storage. A theme whose package has a folder here shows as ok, and
     * apply copies the theme beneath it.
     */
    private final File sharedRoot = new File(Environment.getExternalStorageDirectory(), "ContactAndDialer");

    /** Robolectric keeps static fields from test to test: each test starts with no theme recorded. */
    @Before
    public void clearThemes() throws Exception {
        // Both fields are reset because the UtilDataTheme singleton keeps the DatabaseReference of
        // the FirebaseDatabase it was built with. Clearing only the database would leave the
        // singleton writing into the old one.
        for (Field field : new Field[]{FirebaseDatabase.class.getDeclaredField("instance"),
                UtilDataTheme.class.getDeclaredField("utilDataTheme")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Installs an app with a launcher activity, so that getLaunchIntentForPackage answers. */
    private ComponentName install(String packageName) throws Exception {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        shadowOf(packageManager).installPackage(packageInfo);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(packageManager).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(packageManager).addIntentFilterForActivity(main, launcher);
        return main;
    }

    private MainActivity start() {
        shadowOf(application).grantPermissions(STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs what setup posted to the main looper, so the list and any dialog exist before the
        // test looks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void clickDialogButton(int whichButton) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(whichButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Two themes recorded, the first with its folder under ContactAndDialer/, the second without. */
    private RecyclerView startWithThemes() throws Exception {
        install(COMPANION);
        // mkdirs returns false if the folder already exists, so this fails then. The folder is
        // what makes Red's row read ok.
        assertTrue(new File(sharedRoot, "com.example.red").mkdirs());
        UtilDataTheme utilDataTheme = UtilDataTheme.getInstance(FirebaseDatabase.getInstance(),
                FirebaseStorage.getInstance());
        // The upload finishes before putData returns. Both themes are therefore in the database,
        // with their image paths set to the uploaded files, before the activity starts.
        utilDataTheme.putData(application, new ThemeApp("Red", "com.example.red", ""), R.drawable.icon_theme);
        utilDataTheme.putData(application, new ThemeApp("Blue", "com.example.blue", ""), R.drawable.icon_theme);
        return (RecyclerView) start().findViewById(R.id.recycle_view);
    }

    private View row(RecyclerView recyclerView, int position) {
        // Returns null for a row with no bound view holder, which would throw here. start has laid
        // out both rows before this is used.
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void startAsksForStoragePermissionsAndSetsUpOnlyWhenAllAreGranted() throws Exception {
        install(COMPANION);
        // Permissions are not granted here, so the test delivers the results itself.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
        RecyclerView recyclerView = (RecyclerView) activity.findViewById(R.id.recycle_view);

        // One denied result is enough to leave the list without an adapter.
        activity.onRequestPermissionsResult(0, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertNull(recyclerView.getAdapter());

        activity.onRequestPermissionsResult(0, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertNotNull(recyclerView.getAdapter());
        assertTrue(activity.findViewById(R.id.btn_apply).hasOnClickListeners());
    }

    @Test
    public void withoutCompanionYesOpensItsStorePageAndNoCloses() {
        // No package is installed, so start shows the companion prompt.
        MainActivity activity = start();
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + COMPANION,
                shadowOf(activity).getNextStartedActivity().getDataString());

        activity = start();
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void listShowsEachRecordedThemeAndWhetherItsFolderExists() throws Exception {
        RecyclerView recyclerView = startWithThemes();
        // Exactly two, because clearThemes emptied the database before this test recorded them.
        assertEquals(2, recyclerView.getAdapter().getItemCount());
        TextView redName = row(recyclerView, 0).findViewById(R.id.name_theme);
        TextView redType = row(recyclerView, 0).findViewById(R.id.type_theme);
        TextView blueType = row(recyclerView, 1).findViewById(R.id.type_theme);
        assertEquals("Red", redName.getText().toString());
        // Red has its folder under sharedRoot, so it reads ok in blue. Blue has no folder and
        // reads instal in red.
        assertEquals("ok", redType.getText().toString());
        assertEquals(Color.BLUE, redType.getCurrentTextColor());
        assertEquals("instal", blueType.getText().toString());
        assertEquals(Color.RED, blueType.getCurrentTextColor());
        ImageView redImage = row(recyclerView, 0).findViewById(R.id.image_theme);
        // Picasso decodes on its own threads and hands the image over after a delay on the clock.
        for (int i = 0; i < 50 && redImage.getDrawable() == null; i++) {
            // Sleeping gives the decoding threads real time, and idleFor advances the paused clock
            // so the delayed handoff runs. The 50 rounds cap the wait at about five seconds.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertNotNull(redImage.getDrawable());
    }

    @Test
    public void tappingAThemeOpensItsAppWhenInstalledElseItsStorePage() throws Exception {
        // Red is installed with a launcher activity, so a tap on its row can start it.
        install("com.example.red");
        RecyclerView recyclerView = startWithThemes();
        MainActivity activity = (MainActivity) recyclerView.getContext();

        // Row 0 is Red because the database hands themes over in the order their push keys were
        // made.
        row(recyclerView, 0).performClick();
        assertEquals("com.example.red", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        shadowOf(packageManager).deletePackage("com.example.red");
        // Once the package is gone, Red's row starts nothing, even though its folder still exists.
        row(recyclerView, 0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        row(recyclerView, 1).performClick();
        assertEquals("market://details?id=com.example.blue",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void storePageFallsBackToTheWebWhenNothingHandlesMarket() throws Exception {
        RecyclerView recyclerView = startWithThemes();
        MainActivity activity = (MainActivity) recyclerView.getContext();
        ComponentName browser = install("com.example.browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(packageManager).addIntentFilterForActivity(browser, web);
        // With activity checks on, starting an intent that no activity resolves throws. Nothing
        // here handles market:, so the activity falls back to the http address.
        shadowOf(application).checkActivities(true);

        row(recyclerView, 1).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=com.example.blue",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void applyCopiesTheThemeBroadcastsItsPathAndStartsTheCompanion() throws Exception {
        install(COMPANION);
        // AsyncTask work waits in this executor until runAll, so the copy runs only when the test
        // says.
        PausedExecutorService executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        MainActivity activity = start();

        activity.findViewById(R.id.btn_apply).performClick();
        executor.runAll();
        // Runs what the background work posted back to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        // The theme is copied into a folder named after this app's package under sharedRoot.
        File theme = new File(sharedRoot, application.getPackageName() + "/Theme_FOOTBALL");
        assertTrue(new File(theme, "dialer/background.png").isFile());
        assertTrue(new File(theme, "contact/background.png").isFile());
        assertTrue(new File(theme, "icon/call.png").isFile());
        Intent broadcast = shadowOf(application).getBroadcastIntents().get(0);
        assertEquals(COMPANION + ".CHANGE_THEME", broadcast.getAction());
        // The extra holds the path relative to sharedRoot, not the absolute path.
        assertEquals(application.getPackageName() + "/Theme_FOOTBALL", broadcast.getStringExtra(Const.PATH_THEME));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(COMPANION, started.getComponent().getPackageName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        shadowOf(packageManager).deletePackage(COMPANION);
        activity.findViewById(R.id.btn_apply).performClick();
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backShowsTheRatePromptUntilTheUserRates() throws Exception {
        install(COMPANION);
        MainActivity activity = start();

        // The first back press shows the rate prompt instead of finishing.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // Rate stores RATED in the prompt's preferences and opens this app's store page.
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + application.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());

        // With RATED stored, showRate returns false and back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
