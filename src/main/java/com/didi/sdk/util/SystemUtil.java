/*
 * Answers device and app facts for request parameters from one stored context. Build fields such
 * as brand, model and serial are read directly and work without a context. Package name, channel,
 * device id, network type, screen height and version values go through the stored context. Each of
 * these answers empty text or zero when no context is stored, and also when a package lookup
 * throws NameNotFoundException.
 */
package com.didi.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

/**
 * Device and app facts for request parameters. {@link #init(Context)} must run first; before it
 * the getters that need a context answer empty values.
 */
public final class SystemUtil {

    /**
     * Holds the application context when the given context has one, else the context itself; stays
     * null until init receives a non-null context.
     */
    private static Context sContext;

    private SystemUtil() {
    }

    public static void init(Context context) {
        // A null argument is ignored, so any context stored by an earlier call stays in place.
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static String getPackageName() {
        return sContext == null ? "" : sContext.getPackageName();
    }

    /** The channel the app was shipped through: meta-data CHANNEL, empty when absent. */
    public static String getChannelId() {
        if (sContext == null) {
            return "";
        }
        try {
            ApplicationInfo info = sContext.getPackageManager()
                    .getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data for the app; a numeric
            // value is turned into text by String.valueOf, so 12 becomes "12".
            Object channel = info.metaData == null ? null : info.metaData.get("CHANNEL");
            return channel == null ? "" : String.valueOf(channel);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The device id: the hardware IMEI is not readable by apps, so the Android id stands for it. */
    @SuppressLint("HardwareIds")
    public static String getIMEI() {
        if (sContext == null) {
            return "";
        }
        // Settings can answer null here, and the caller then gets empty text rather than null.
        String id = Settings.Secure.getString(sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    @SuppressWarnings("deprecation")
    public static String getCPUSerialno() {
        // Taken from Build like brand and model, so it does not depend on init.
        return Build.SERIAL;
    }

    /** The active network's type name (WIFI, MOBILE, ...), empty when offline. */
    public static String getNetworkType() {
        if (sContext == null) {
            return "";
        }
        ConnectivityManager cm = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that is present but not connected also answers empty text.
        return info == null || !info.isConnected() ? "" : info.getTypeName();
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getVersion() {
        return getVersionName();
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        // Answers 0 when there is no context or the package lookup fails.
        return info == null ? 0 : info.versionCode;
    }

    public static int getScreenHeight() {
        return sContext == null ? 0 : sContext.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Shared lookup for the version getters; answers null before init or when the package manager
     * does not know the package name, and each caller maps that to its own empty value.
     */
    private static PackageInfo packageInfo() {
        if (sContext == null) {
            return null;
        }
        try {
            return sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
