package com.brivaza.footballcontact.dialerthemes.contacttheme.free;

/**
 * Exposes this app's package-scoped C2D_MESSAGE permission name as a string constant.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.brivaza.footballcontact.dialerthemes.contacttheme.free.permission.C2D_MESSAGE";
    }
}
