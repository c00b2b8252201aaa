package com.didi.dimina.container.secondparty.bundle.util;

import android.text.TextUtils;

import java.io.File;

/**
 * File helpers of the package manager.
 */
public class PmFileUtil {

    public static boolean isFileExit(String path) {
        // False for a null or empty path.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            deleteFile(new File(path));
        }
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children go first because a folder must be empty before it can be deleted; listFiles
        // gives null for a plain file.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
