/*
 * Keeps the application context from the first init call and derives the app-specific external
 * directory "hawaii" from it.
 */
package com.didi.hawaii.utils;

import android.annotation.SuppressLint;
import android.content.Context;

public class StorageUtils {

    private static boolean isInited = false;

    @SuppressLint("StaticFieldLeak")
    public static Context mContext = null;

    /**
     * Returns an empty string before init or when no external files directory is available.
     */
    public synchronized static String getSDRootPath() {
        if (mContext == null) {
            return "";
        }
        java.io.File dir = mContext.getExternalFilesDir("hawaii");
        return dir == null ? "" : dir.getAbsolutePath();
    }

    public static void init(Context context) {
        if (!isInited) {
            mContext = context.getApplicationContext();
            isInited = true;
        }
    }

}
