/*
 * Static, non-instantiable helper that reads string meta-data from the application element of the
 * app's own manifest through PackageManager.
 */
package com.didichuxing.foundation.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 应用包信息工具。
 */
public final class PackageUtil {

    private PackageUtil() {
    }

    /**
     * 读取 AndroidManifest.xml 中 application 的字符串 meta-data；没有该项或读取失败时为 null。
     */
    public static String getMetaData(Context context, String key) {
        try {
            // GET_META_DATA is required here; without that flag the returned ApplicationInfo
            // carries no metaData bundle.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString also yields null when the key holds a value that is not a string,
            // so callers cannot tell that case from an absent key.
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
