package com.didi.dimina.container.bundle;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.mina.DMSandboxHelper;

import java.io.File;

/**
 * Resolves paths inside a mini program's installed package.
 */
public class BundleManager {
    private static final BundleManager sInstance = new BundleManager();

    public static BundleManager getInstance() {
        return sInstance;
    }

    /**
     * The absolute path of {@code path} within the package {@code bundleName} of the mina.
     */
    public String transform2AbsolutePath(DMMina mina, String bundleName, String path) {
        File root = new File(new DMSandboxHelper(mina.getConfig()).getBundleDir(), bundleName);
        String relative = path == null ? "" : path;
        // Strips a leading bundle name, so "pkg/a.js" and "a.js" both resolve to the bundle dir
        // plus "pkg/a.js"; a null path gives the package folder itself.
        if (relative.startsWith(bundleName + "/")) {
            relative = relative.substring(bundleName.length() + 1);
        }
        return new File(root, relative).getAbsolutePath();
    }
}
