/*
 * Exposes one permission name string as a constant inside a nested permission class.
 */
package com.bradetec;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.bradetec.permission.C2D_MESSAGE";
    }
}
