package com.didi.flp.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the model files shipped in assets to a directory the native code can read.
 */
public class FileUtils {
    /**
     * @return whether every file of the asset folder was copied
     */
    public static boolean copyAssetsToDst(Context context, String assetDir, String dstDir) {
        try {
            String[] names = context.getAssets().list(assetDir);
            // A missing or empty asset folder reports failure.
            if (names == null || names.length == 0) {
                return false;
            }
            File dst = new File(dstDir);
            // An existing directory is reused, and files of the same name are overwritten.
            if (!dst.exists() && !dst.mkdirs()) {
                return false;
            }
            for (String name : names) {
                try (InputStream in = context.getAssets().open(assetDir + "/" + name);
                     OutputStream out = new FileOutputStream(new File(dst, name))) {
                    byte[] buf = new byte[8192];
                    int n;
                    // read returns -1 at the end of the stream, which ends the loop.
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
