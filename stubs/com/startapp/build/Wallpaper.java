/*
 * Stand-in for the maker's own library com.startapp.build, which no registry serves: Init does
 * nothing.
 */
package com.startapp.build;

import android.app.Activity;

public class Wallpaper {

    public static void Init(Activity activity) {
    }
}
