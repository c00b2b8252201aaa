/*
 * Builds absolute paths for the SDK's working folder and model files under the app's private files
 * directory, and copies bundled assets into a folder. setContext must run first: until it does,
 * BASE_DIR is empty and every getter returns a relative path starting with "VDRSDK". All model
 * path getters append a fixed file name to getVDRDIr, so BASE_DIR is their only shared state.
 */
package com.didi.vdr;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Holds the files directory with a trailing separator once setContext runs; stays empty if
     * getFilesDir returns null.
     */
    private static String BASE_DIR = "";

    /**
     * 设置上下文
     *
     * @param context
     */
    public static void setContext(Context context) {
        File filesDir = context.getFilesDir();
        if (filesDir != null) {
            BASE_DIR = filesDir.getAbsolutePath() + File.separator;
            // Creates VDRSDK and any missing parents so later model files have a folder to land
            // in.
            File file = new File(getVDRDIr());
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        Log.i("VDR", "base dir " + BASE_DIR);
    }

    public static String getVDRDIr() {
        return BASE_DIR + "VDRSDK" + File.separator;
    }

    public static String getModelPath() {
        return getVDRDIr() + "train_model4.model";
    }

    public static String getElevatedPath() {
        return getVDRDIr() + "elevated_road_detection.model";
    }

    public static String getTcnXgbPath() {
        return getVDRDIr() + "tcn_xgb_v1.model";
    }

    public static String getTcnDnnPath() {
        return getVDRDIr() + "tcn_dnn_v1.model";
    }

    public static void copyAssetsToDest(Context mContext, String assetsPath, String destPath) {
        // Any failure ends the loop and is swallowed, so files copied before it stay, the rest are
        // skipped, and the caller is not told.
        try {
            // The asset manager returns an empty list for a path that is not a folder, so nothing
            // is copied then.
            String[] fileList = mContext.getAssets().list(assetsPath);

            if (fileList != null && fileList.length > 0) {
                new File(destPath).mkdirs();

                byte[] buffer = new byte[1024];
                int len;
                for (String file : fileList) {
                    if (TextUtils.isEmpty(file)) {
                        continue;
                    }
                    InputStream is;
                    OutputStream out;
                    File src = new File(assetsPath, file);
                    File dest = new File(destPath, file);

                    is = mContext.getAssets().open(src.getPath());
                    out = new FileOutputStream(dest);
                    while ((len = is.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    out.flush();
                    is.close();
                    out.close();
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }
}
