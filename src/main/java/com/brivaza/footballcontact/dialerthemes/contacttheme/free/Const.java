/*
 * String keys used across the app, each equal to its own name. PATH_THEME is the extra key under
 * which MainActivity's broadcast carries the path of the copied theme folder; the other keys are
 * not used in the code shown here.
 */
package com.brivaza.footballcontact.dialerthemes.contacttheme.free;

public class Const {
    public static final String PATH_THEME = "PATH_THEME";
    public static final String USE_THEME = "USE_THEME";
    public static final String FRAGMENT_TITLE = "FRAGMENT_TITLE";
    public static final String FRAGMENT_ICON1 = "FRAGMENT_ICON1";
    public static final String FRAGMENT_ICON2 = "FRAGMENT_ICON2";
    public static final String FRAGMENT_DIALER = "FRAGMENT_DIALER";
    public static final String FRAGMENT_CONTACT = "FRAGMENT_CONTACT";
    public static final String FRAGMENT_FAVORITES = "FRAGMENT_FAVORITES";
    public static final String FRAGMENT_HISTORY = "FRAGMENT_HISTORY";
    public static final String FRAGMENT_SETTING = "FRAGMENT_SETTING";
}
