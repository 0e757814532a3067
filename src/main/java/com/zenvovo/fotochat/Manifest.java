/*
 * Declares the package's custom C2D_MESSAGE permission name as a constant.
 */
package com.zenvovo.fotochat;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.zenvovo.fotochat.permission.C2D_MESSAGE";
    }
}
