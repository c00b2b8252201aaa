/*
 * Finds the offline cache folder, a "hybrid" folder inside the application's cache dir.
 */
package com.didi.onehybrid.resource;

import com.didi.dimina.webview.FusionEngine;

import java.io.File;

/**
 * The hybrid engine's offline cache folder.
 */
public class FusionCacheClient {
    public static File getHybridDir() {
        // Returns null before an application is available, so callers must check for null before
        // using the result.
        if (FusionEngine.getApplication() == null) {
            return null;
        }
        return new File(FusionEngine.getApplication().getCacheDir(), "hybrid");
    }
}
