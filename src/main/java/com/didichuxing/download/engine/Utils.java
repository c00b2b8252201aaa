/*
 * Static helpers for the download engine: closing streams without passing on IOException, checking
 * for an active network, and formatting byte counts for log output.
 */
package com.didichuxing.download.engine;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.Closeable;
import java.io.IOException;

public class Utils {

    /**
     * Null is ignored and a close failure is only printed, so callers can use this in finally
     * blocks without a second try.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }

        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false for a null Context, a missing ConnectivityManager or no active network;
     * otherwise it reports whether the active network is available.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
    }

    /**
     * 格式化打印资源大小
     *
     * @return 文件大小
     */
    public static String getPrintSize(long size) {
        // Each step divides by 1024 with integer truncation, so 1023 gives "1023B" and 1536 gives
        // "1KB".
        if (size < 1024) {
            return String.valueOf(size) + "B";
        } else {
            size = size / 1024;
        }
        if (size < 1024) {
            return String.valueOf(size) + "KB";
        } else {
            size = size / 1024;
        }
        if (size < 1024) {
            size = size * 100;
            return String.valueOf((size / 100)) + "." + String.valueOf((size % 100)) + "MB";
        } else {
            // Two decimal digits are kept: 1536 MB gives 153600 / 1024 = 150, printed "1.50GB"; a
            // remainder below 10 is zero-padded, e.g. "1.05GB" for 105.
            size = size * 100 / 1024;
        }
        return String.valueOf((size / 100)) + "." + (size % 100 < 10 ? "0" : "") + String.valueOf((size % 100)) + "GB";
    }

}
