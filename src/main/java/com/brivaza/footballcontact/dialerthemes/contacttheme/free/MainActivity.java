/*
 * First asks for storage permissions. Then it checks whether the companion app PAKAGE_NAME is
 * installed, and if it is not, offers its store page. When it is installed, initView shows the
 * themes reported by UtilDataTheme in a horizontal list, marking a theme as installed when a
 * folder named after its package exists under ContactAndDialer. The apply button copies the
 * bundled Theme_FOOTBALL assets in the background, broadcasts the CHANGE_THEME action with the
 * folder path, then launches the companion app. initView must run before applyThem, because the
 * progress dialog, the button listener and nameFolder are set up there.
 */
package com.brivaza.footballcontact.dialerthemes.contacttheme.free;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.brivaza.footballcontact.dialerthemes.contacttheme.free.theme.ThemeApp;
import com.brivaza.footballcontact.dialerthemes.contacttheme.free.theme.UtilDataTheme;
import com.startapp.build.RateDialog;
import com.startapp.build.Wallpaper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, ThemeAdapter.IThemeAdapter{

    private TextView btnApply;
    private UtilDataTheme utilDataTheme;
    private RecyclerView recyclerView;
    private ThemeAdapter themeAdapter;
    /**
     * Action set on the intent in sendBroadCast; a receiver is matched to the broadcast by this
     * exact string.
     */
    private String action = "com.contacts.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.CHANGE_THEME";
    /**
     * Companion app package: initView checks that it is installed, the dialog opens its store
     * page, and applyThem launches it after copying.
     */
    private final String PAKAGE_NAME = "com.contacts.contacts.contacts.contacts.contacts.contacts.dialerandcontacts";
    private final String PATH = Environment.getExternalStorageDirectory() + File.separator + "ContactAndDialer";
    private ProgressDialog dialog;
    /**
     * Empty until initView sets it to PATH/<this app's package>; copyAssets builds every output
     * path from it.
     */
    private String nameFolder = "";
    private String TAG = MainActivity.class.getSimpleName();
    /**
     * Same value as PATH; onChildAdded uses it to test whether a listed theme's folder exists.
     */
    private String pathFolder = Environment.getExternalStorageDirectory() + File.separator + "ContactAndDialer";
    /**
     * The same list object is handed to ThemeAdapter, so items added here show after
     * notifyDataSetChanged.
     */
    private List<ThemeApp> themeAppList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        // When checkPermission returns false a request is pending, and initView runs later from
        // onRequestPermissionsResult instead.
        if (checkPermission()) {
            initView();
        }
    }

    /**
     * On API 23 and above, collects whichever of the two storage permissions are denied and
     * requests them with request code 0, returning false. It returns true below API 23, or when
     * both are already granted. For example, if only READ is denied, a one-element array is
     * requested.
     */
    private boolean checkPermission() {

        boolean result = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<>();

            if (ActivityCompat.checkSelfPermission(this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                permissionList.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(this,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                permissionList.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            // Copies the list into a String array, because requestPermissions takes an array.
            if (permissionList.size() != 0) {
                String[] strPers = new String[permissionList.size()];
                int i = 0;
                for (String per : permissionList) {
                    strPers[i] = per;
                    i++;
                }
                ActivityCompat.requestPermissions(this, strPers, 0);
                result = false;
            }
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // A single denial leaves without calling initView, so the list and the apply button stay
        // unwired; requestCode is not checked.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return;
            }
        }
        // An empty result, as when the request is interrupted, also skips initView.
        if (grantResults.length > 0) {
            initView();
        }

    }


    private void initView() {
        Wallpaper.Init(this);
        // Without the companion app, only the dialog is shown; nothing else in the screen is set
        // up.
        if (!isPackageExisted(PAKAGE_NAME)) {
            showAlerDialog();
        } else {
            utilDataTheme = UtilDataTheme.getInstance(FirebaseDatabase.getInstance(),
                    FirebaseStorage.getInstance());

            // For example <external storage>/ContactAndDialer/<this package>; mkdirs also creates
            // the missing ContactAndDialer parent.
            nameFolder = PATH + File.separator + getPackageName();
            File file = new File(nameFolder);
            if (!file.exists()) {
                file.mkdirs();
            }
            dialog = new ProgressDialog(this);
            dialog.setMessage("Saving...");
            btnApply = (TextView) findViewById(R.id.btn_apply);
            btnApply.setOnClickListener(this);
            recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            themeAdapter = new ThemeAdapter(themeAppList);
            themeAdapter.setiThemeAdapter(this);
            recyclerView.setAdapter(themeAdapter);
            // Called once per theme reported by UtilDataTheme; each call appends to the shared
            // list and refreshes the whole adapter.
            utilDataTheme.getListTheme(new UtilDataTheme.IgetListTheme() {
                @Override
                public void onChildAdded(ThemeApp themeApp) {
                    // For example, a theme with package a.b counts as installed when
                    // ContactAndDialer/a.b exists on storage.
                    File file = new File(pathFolder + File.separator + themeApp.getPackageName());
                    Log.d(TAG, "file: " + file.toString());
                    if (file.exists()) {
                        themeApp.setInstal(true);
                    } else {
                        themeApp.setInstal(false);
                    }
                    themeAppList.add(themeApp);
                    themeAdapter.notifyDataSetChanged();

                }
            });
        }

    }


    @Override
    public void onBackPressed() {
        // When showRate returns true the back press is consumed here; otherwise the activity
        // handles back as usual.
        if (!RateDialog.build(this).showRate()) {
            super.onBackPressed();
        }
    }

    /**
     * "Yes" opens the companion app's store page; "No" finishes this activity, so the app cannot
     * be used without the companion.
     */
    private void showAlerDialog() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage("This app is only used for the Contact app\n" + "Please download this app to be able to use");
        builder1.setCancelable(true);
        builder1.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        showMarket(PAKAGE_NAME);
                        dialog.cancel();
                    }
                });

        builder1.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                        dialog.cancel();
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * Tries the market: scheme first; if no activity handles it, it falls back to the https-less
     * web store URL. NO_HISTORY keeps the store page off the back stack, and NEW_DOCUMENT with
     * MULTIPLE_TASK opens it as its own task.
     */
    private void showMarket(String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    @Override
    public void showApp(ThemeApp themeApp) {
        // getLaunchIntentForPackage returns null for a package with no launchable activity; in
        // that case the tap does nothing.
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(themeApp.getPackageName());
        if (launchIntent != null) startActivity(launchIntent);
    }

    @Override
    public void showMaket(ThemeApp themeApp) {
        showMarket(themeApp.getPackageName());
    }

    /**
     * Linear scan of the installed applications, stopping at the first exact package-name match.
     */
    public boolean isPackageExisted(String targetPackage) {
        PackageManager pm = getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        boolean isExisted = false;
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(targetPackage)) {
                isExisted = true;
                break;
            }
        }
        return isExisted;
    }

    /**
     * Builds a ThemeApp for this app with an empty image path, and hands it to putData together
     * with the bundled icon drawable.
     */
    private void upLoadTheme() {
        ThemeApp themeApp = new ThemeApp("Theme_FOOTBALL",
                getPackageName(), "");

        utilDataTheme.putData(this, themeApp, R.drawable.icon_theme);
    }

    /**
     * Lists the asset directory path and copies each entry to nameFolder/path/filename. For
     * example, asset Theme_FOOTBALL/dialer/bg.png ends up at
     * nameFolder/Theme_FOOTBALL/dialer/bg.png. A failure on one file is logged and the loop
     * continues with the next.
     */
    private void copyAssets(String path) {
        AssetManager assetManager = getAssets();
        String[] files = null;
        try {
            files = assetManager.list(path);
        } catch (IOException e) {
            // If listing fails, files stays null and the method copies nothing.
            Log.e("tag", "Failed to get asset file list.", e);
        }
        if (files != null) for (String filename : files) {
            Log.d(TAG, "filename" + path + filename);
            InputStream in = null;
            OutputStream out = null;
            try {
                in = assetManager.open(path + File.separator + filename);
                // The target directory mirrors the asset path; the exists check makes mkdirs run
                // only for the first file of each directory.
                File file = new File(nameFolder + File.separator + path);
                if(!file.exists()) {
                    Log.d(TAG, "creat folder: " + file.getPath());
                    file.mkdirs();
                }
                out = new FileOutputStream(nameFolder + File.separator + path + File.separator + filename);
                copyFile(in, out);
            } catch (IOException e) {
                Log.e("tag", "Failed to copy asset file: " + filename, e);
            }
            finally {
                // Each stream is closed in its own try, so a failure closing the input still lets
                // the output be closed.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // NOOP
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        // NOOP
                    }
                }
            }
        }
    }


    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the count read so the last
     * partial chunk is not padded. The streams are left open for the caller to close.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the apply button is routed here; other ids fall through with no action.
        switch (view.getId()) {
            case R.id.btn_apply:
                applyThem();
                break;
        }
    }


    /**
     * The progress dialog is shown on the main thread, the asset copy runs in doInBackground, and
     * onPostExecute returns to the main thread to broadcast, dismiss and launch.
     */
    private void applyThem() {
        dialog.show();

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {

                AssetManager assetManager = getAssets();
                String[] files = null;
                try {
                    files = assetManager.list("Theme_FOOTBALL");
                } catch (IOException e) {
                    Log.e("tag", "Failed to get asset file list.", e);
                }
                if (files != null) for (String filename : files) {
                    copyAssets("Theme_FOOTBALL" + "/" + filename);
                }
                return null;
            }


            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The broadcast goes out only after doInBackground has finished copying, so the
                // files are already written when it is sent.
                sendBroadCast();
                dialog.dismiss();
                Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(PAKAGE_NAME);
                // If the companion app cannot be launched, the method stops after the broadcast
                // and the dialog dismissal.
                if (LaunchIntent == null) return;
                // NEW_TASK together with CLEAR_TASK starts the companion app in a fresh task,
                // clearing any activities already in that task.
                LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(LaunchIntent);
            }
        }.execute();
    }

    /**
     * The PATH_THEME extra is relative, "<this package>/Theme_FOOTBALL", which matches the
     * location below ContactAndDialer that copyAssets writes to. No target package is set on the
     * intent, so the broadcast is implicit.
     */
    private void sendBroadCast() {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra(Const.PATH_THEME, getPackageName() + File.separator + "Theme_FOOTBALL");
        sendBroadcast(intent);
    }

}
