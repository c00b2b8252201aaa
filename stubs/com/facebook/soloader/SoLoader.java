// Stand-in for SoLoader (com.facebook.soloader, AAR/native only): loads no native library.
package com.facebook.soloader;

import android.content.Context;

import java.io.IOException;

/** Keeps whether init ran; there are no native libraries to load. */
public class SoLoader {
    private static volatile boolean sInitialized;

    public static void init(Context context, boolean nativeExopackage) throws IOException {
        sInitialized = true;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }
}
