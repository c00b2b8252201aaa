/*
 * Holds an application Context and a cached screen density, plus helpers for main-thread checks
 * and dp-to-pixel conversion.
 */
package com.didi.map.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.util.DisplayMetrics;

public class SystemUtil {

    @SuppressLint("StaticFieldLeak")
    private static Context mContext;
    private static float density = -1;

    public static void setContext(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * density starts at -1, so the first call reads display metrics from context, and later calls
     * return the cache and ignore the argument. It also stores the application context when
     * setContext was not called.
     */
    public static float getDensity(Context context) {
        if (density > 0) {
            return density;
        }

        if (mContext == null) {
            mContext = context.getApplicationContext();
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        return density;
    }

    /**
     * 判断当前线程是否为主线程
     */
    public static boolean isUIThread() {
        // Compares the current thread with the main looper's thread; if that thread is null,
        // compares the current looper with the main one instead.
        Thread mainThread = Looper.getMainLooper().getThread();
        if (mainThread != null) {
            if (Thread.currentThread() != mainThread) {
                return false;
            }
        } else  {
            Looper mainLooper = Looper.myLooper();
            if (mainLooper == null || mainLooper != Looper.getMainLooper()) {
                return false;
            }
        }

        return true;
    }

    public static float dip2px(Context context, float dpValue) {
        if (context != null) {
            final float scale = context.getResources().getDisplayMetrics().density;
            // Adds 0.5 and truncates to round to the nearest pixel, e.g. 10 dp at density 2.75
            // gives 28; a null context yields 0.
            return (int) (dpValue * scale + 0.5f);
        }
        return 0;
    }
}
