/*
 * Stand-in for the maker's own library com.startapp.build, which no registry serves: a small rate
 * prompt that asks until the user has chosen to rate the app.
 */
package com.startapp.build;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

public class RateDialog {
    private static final String RATED = "RATED";
    private final Activity activity;
    private final SharedPreferences preferences;

    private RateDialog(Activity activity) {
        this.activity = activity;
        preferences = activity.getSharedPreferences(RateDialog.class.getName(), Context.MODE_PRIVATE);
    }

    public static RateDialog build(Activity activity) {
        return new RateDialog(activity);
    }

    /**
     * Shows the prompt and returns true until the user has chosen to rate; then returns false.
     */
    public boolean showRate() {
        if (preferences.getBoolean(RATED, false)) {
            return false;
        }
        new AlertDialog.Builder(activity)
                .setMessage("Do you like this app? Please rate it.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        preferences.edit().putBoolean(RATED, true).apply();
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    }
                })
                .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        activity.finish();
                    }
                })
                .show();
        return true;
    }
}
