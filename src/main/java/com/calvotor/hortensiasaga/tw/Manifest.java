/*
 * Holds this package's C2D_MESSAGE permission name as a string constant.
 */
package com.calvotor.hortensiasaga.tw;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.calvotor.hortensiasaga.tw.permission.C2D_MESSAGE";
    }
}
