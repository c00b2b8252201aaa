package com.didi.dimina.container.mina;

import android.text.TextUtils;

import com.didi.dimina.container.DMConfig;

import java.io.File;
import java.io.IOException;

/**
 * The mini program's own folders, and the "difile://" urls by which its JS names files in them.
 */
public class DMSandboxHelper {
    public static final String SCHEME = "difile://";
    private final DMConfig mConfig;

    public DMSandboxHelper(DMConfig config) {
        this.mConfig = config;
    }

    /**
     * Layout is filesDir/dimina/<appId>, and "default" when there is no launch config or app id.
     */
    private File getRootDir() {
        String appId = mConfig.getLaunchConfig() == null ? null : mConfig.getLaunchConfig().getAppId();
        if (TextUtils.isEmpty(appId)) {
            appId = "default";
        }
        return new File(new File(mConfig.getContext().getFilesDir(), "dimina"), appId);
    }

    public String getBundleDir() {
        File dir = new File(getRootDir(), "bundle");
        // Created on every call; the result of mkdirs is not checked.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public String getSandboxTmpDir() {
        File dir = new File(getRootDir(), "tmp");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * "difile://tmp/a.jpg" → the absolute path of a.jpg in the sandbox; other input is returned as is.
     */
    public String url2filepath(String url) {
        if (url == null || !url.startsWith(SCHEME)) {
            return url;
        }
        File root = getRootDir();
        File file = new File(root, url.substring(SCHEME.length()));
        try {
            String rootPath = root.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            if (!filePath.equals(rootPath) && !filePath.startsWith(rootPath + File.separator)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        // The absolute path is returned, not the canonical one checked above.
        return file.getAbsolutePath();
    }

    /**
     * A path inside the sandbox → its "difile://" url; a path outside is returned as is.
     */
    public String filepath2url(String filepath) {
        if (filepath == null) {
            return null;
        }
        // The trailing separator keeps a sibling such as ".../app1x" from matching root
        // ".../app1"; the root itself stays a plain path.
        String root = getRootDir().getAbsolutePath() + File.separator;
        String abs = new File(filepath).getAbsolutePath();
        if (abs.startsWith(root)) {
            return SCHEME + abs.substring(root.length());
        }
        return filepath;
    }

    public long getFileSize(String filepath) {
        String path = url2filepath(filepath);
        // Null means the url resolved outside the sandbox.
        if (path == null) {
            return 0;
        }
        File file = new File(path);
        return file.exists() ? file.length() : 0;
    }
}
