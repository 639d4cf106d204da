/*
 * Holds one theme's display name, package name and image path. After the upload, putData in
 * UtilDataTheme replaces the image path with the download address before it stores the object.
 */
package com.brivaza.footballcontact.dialerthemes.contacttheme.free.theme;

/**
 * One theme recorded in the online theme database; its reader sets the installed flag.
 */
public class ThemeApp {
    private String name;
    private String packageName;
    private String pathImage;
    /**
     * Stays false until setInstal is called, because the constructor leaves it unset.
     */
    private boolean instal;

    public ThemeApp(String name, String packageName, String pathImage) {
        this.name = name;
        this.packageName = packageName;
        this.pathImage = pathImage;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPathImage() {
        return pathImage;
    }

    public void setPathImage(String pathImage) {
        this.pathImage = pathImage;
    }

    public boolean isInstal() {
        return instal;
    }

    public void setInstal(boolean instal) {
        this.instal = instal;
    }
}
