package com.sdk.poibase;

/**
 * Compile-time switches of the place library; DEBUG is fixed when the library is built.
 */
public class Constant {
    /** Debug output of the place library follows the library's build type. */
    public static final boolean DEBUG = BuildConfig.DEBUG;
}
