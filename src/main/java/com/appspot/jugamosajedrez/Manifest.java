/*
 * Holds the app's custom messaging permission name as a constant.
 */
package com.appspot.jugamosajedrez;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.appspot.jugamosajedrez.permission.C2D_MESSAGE";
    }
}
