// Stand-in for the security SDK's device-info collector (com.didichuxing.security.safecollector),
// which no registry serves. It hands back what Android's Build and the Context report (the running
// Application until a caller hands it a Context); it collects nothing of its own. Owner: helper
// "location" (the lead may reassign).
package com.didichuxing.security.safecollector;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

public class WsgSecInfo {
    private static Context sContext;

    private static Context ctx(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return sContext != null ? sContext : android.app.ActivityThread.currentApplication();
    }

    public static String model() { return Build.MODEL; }

    public static String model(Context context) { ctx(context); return Build.MODEL; }

    public static String brand() { return Build.BRAND; }

    public static String brand(Context context) { ctx(context); return Build.BRAND; }

    public static String osVersion() { return Build.VERSION.RELEASE; }

    public static String osVersion(Context context) { ctx(context); return Build.VERSION.RELEASE; }

    public static String cpu() { return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : ""; }

    public static String cpuSerialNo() { return ""; }

    public static String imsi() { return ""; }

    public static String packageName() { Context c = ctx(null); return c == null ? "" : c.getPackageName(); }

    public static String packageName(Context context) { Context c = ctx(context); return c == null ? "" : c.getPackageName(); }

    public static String appName() { Context c = ctx(null); return c == null ? "" : String.valueOf(c.getApplicationInfo().loadLabel(c.getPackageManager())); }

    private static PackageInfo info(Context context) {
        Context c = ctx(context);
        try {
            return c == null ? null : c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String appVersionName() { return appVersionName(null); }

    public static String appVersionName(Context context) { PackageInfo i = info(context); return i == null || i.versionName == null ? "" : i.versionName; }

    public static int appVersionCode() { PackageInfo i = info(null); return i == null ? 0 : i.versionCode; }

    public static String networkType(Context context) {
        Context c = ctx(context);
        try {
            android.net.ConnectivityManager cm = (android.net.ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
            android.net.NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
            return ni == null ? "" : ni.getTypeName();
        } catch (Exception e) {
            return "";
        }
    }

    public static String networkOperator(Context context) {
        Context c = ctx(context);
        try {
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? "" : tm.getNetworkOperator();
        } catch (Exception e) {
            return "";
        }
    }

    /** Whether the app is in the background. */
    public static boolean isBackground() { return isBackgroundBoolean(null); }

    public static boolean isBackgroundBoolean(Context context) {
        Context c = ctx(context);
        if (c == null) return false;
        android.app.ActivityManager.RunningAppProcessInfo info = new android.app.ActivityManager.RunningAppProcessInfo();
        android.app.ActivityManager.getMyMemoryState(info);
        return info.importance > android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
