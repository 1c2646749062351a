/*
 * Holds the app's C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.elvania.audioeditor;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "com.elvania.audioeditor.permission.C2D_MESSAGE";
    }
}
