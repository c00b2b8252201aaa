/*
 * Collects host-app and device facts for quality reports as static lookups. Package name, app name
 * and Google Play services details are fetched once and kept in static fields. Version name and
 * code are read anew on each call, and oom_adj is read from /proc. init must run before
 * getGooglePlayVersionInfo, which needs the stored Context; without it the lookup falls into the
 * fallback text.
 */
package com.didichuxing.mas.sdk.quality.report.collector;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.didichuxing.mas.sdk.quality.report.utils.CommonUtil;
import com.didichuxing.mas.sdk.quality.report.utils.OLog;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;

public class PackageCollector {

    private static Context mContext;
    private static String packageName;
    private static String googlePlayVersionInfo;
    private static String mAppName;

    public static void init(Context context) {
        mContext = context;
    }

    /**
     * 获取包名
     *
     * @return 包名
     */
    public static String getPackageName() {
        // The lookup repeats while the cached value is null or empty, so an empty result is
        // fetched again next call.
        if (TextUtils.isEmpty(packageName)) {
            packageName = WsgSecInfo.packageName();
        }
        return packageName;
    }


    /**
     * 获取Google play version
     */
    public static String getGooglePlayVersionInfo() {
        // The failure text is non-empty, so it is cached too and never retried.
        if (TextUtils.isEmpty(googlePlayVersionInfo)) {
            googlePlayVersionInfo = getGooglePlayServiceInfo();
        }
        return googlePlayVersionInfo;
    }

    /**
     * 获取app_name
     *
     * @return app_name
     */
    public static String getAppName() {
        if (TextUtils.isEmpty(mAppName)) {
            mAppName = WsgSecInfo.appName();
        }
        return mAppName;
    }

    /**
     * 获取宿主APP的VN
     *
     * @return VN
     */
    public static String getVN() {
        return WsgSecInfo.appVersionName();
    }

    /**
     * 获取宿主APP的VC
     *
     * @return VC
     */
    public static int getVC() {
        return WsgSecInfo.appVersionCode();
    }

    /**
     * 获取oom_adj
     *
     * @param pid 进程号
     * @return oom_adj
     */
    public static synchronized String getOomAdj(String pid) {
        // Calls with a pid that CommonUtil.isNumeric rejects return an empty string and never
        // touch the file system.
        if (!CommonUtil.isNumeric(pid)) {
            return "";
        }
        String oomAdj = "";
        BufferedReader reader = null;
        try {
            // Only the first line is kept: for pid "1234" this reads /proc/1234/oom_adj, and a
            // line "0" is returned as "0".
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/oom_adj"));
            String line = reader.readLine();
            oomAdj = line;
        } catch (Throwable ex) {
            OLog.w("getOomAdj fail.");
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Non-numeric content is reported as an empty string.
        return CommonUtil.isNumeric(oomAdj) ? oomAdj : "";
    }

    /**
     * 获取 Google Play 服务的版本信息
     */
    private static String getGooglePlayServiceInfo() {
        StringBuilder builder = new StringBuilder();
        try {
            // A missing package, or a null mContext, throws here and lands in the catch.
            PackageInfo info = mContext.getPackageManager().getPackageInfo(
                    "com.google.android.gms", 0);
            builder.append("versionCode: ");
            builder.append(info.versionCode);
            builder.append("\n");
            builder.append("versionName: ");
            builder.append(info.versionName);
            builder.append("\n");
            builder.append("client_version: ");
            builder.append(getGooglePlayClientVersion());
            builder.append("\n");
        } catch (Throwable e) {
            // Keeps the success layout with placeholders: versionCode -1, a blank versionName,
            // then the client version.
            builder.append("versionCode: ");
            builder.append("-1");
            builder.append("\n");
            builder.append("versionName: ");
            builder.append(" ");
            builder.append("\n");
            builder.append("client_version: ");
            builder.append(getGooglePlayClientVersion());
            builder.append("\n");
        }
        return builder.toString();
    }

    /**
     * gms的 client version 比较特殊使用反射获取
     */
    private static Object getGooglePlayClientVersion() {
        try {
            // When this class is not on the classpath, the lookup throws and "-1" is returned.
            Class<?> familyClass = Class
                    .forName("com.google.android.gms.common.GoogleApiAvailability");
            Field field = familyClass.getField("GOOGLE_PLAY_SERVICES_VERSION_CODE");
            // The field is static, so the argument to get is ignored.
            Object object = field.get(familyClass);
            return object;
        } catch (Exception e) {
            return "-1";
        }
    }

}
