package com.selterex.whackmania;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Permission string for push messages, prefixed with the application package name.
     */
    public static final class permission {
        /**
         * The name of the push message permission
         */
        public static final String C2D_MESSAGE = "com.selterex.whackmania.permission.C2D_MESSAGE";
    }
}
