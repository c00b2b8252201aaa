/*
 * Static access point for device and app details, most of them read through WsgSecInfo. init keeps
 * the application context for the screen-size methods and starts a background thread that fills
 * the CPU serial cache early. The CPU serial, ABI and package name are cached in static fields
 * once a non-empty value arrives. getDownloadIp chains PingUtils to turn a download URL into the
 * address that answered a ping.
 */
package com.didichuxing.upgrade.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.didichuxing.security.safecollector.WsgSecInfo;

@Deprecated
public class SystemUtil {

    private static Context sContext = null;
    private static String mCPUSerial = "";
    private static String mCPUAbi = "";
    private static String packageName = "";

    public static void init(Context context){
        // Only the first call with a non-null context takes effect; the screen methods dereference
        // sContext and need init to have run first.
        if (sContext == null && context != null) {
            sContext = context.getApplicationContext();
            new Thread("UpgradeSDK-Utils") {
                @Override
                public void run() {
                    getCPUSerialno();
                }
            }.start();
        }
    }

    public static String getCPUSerialno() {
        // An empty string counts as not loaded, so an empty result from WsgSecInfo is fetched
        // again on the next call.
        if (TextUtils.isEmpty(mCPUSerial)) {
            mCPUSerial = WsgSecInfo.cpuSerialNo();
        }
        return mCPUSerial;
    }

    public static String getCPUAbi() {
        if (TextUtils.isEmpty(mCPUAbi)) {
            mCPUAbi = WsgSecInfo.cpu();
        }
        return mCPUAbi;
    }

    public static int getScreenWidth() {
        DisplayMetrics dm = sContext.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight() {
        DisplayMetrics dm = sContext.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static String getScreenInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append(getScreenWidth());
        sb.append("x");
        sb.append(getScreenHeight());

        return sb.toString();
    }

    public static String getOSVersion() {
        return WsgSecInfo.osVersion();
    }

    public static String getVersionName() {
        return WsgSecInfo.appVersionName();
    }

    public static int getVersionCode() {
        return WsgSecInfo.appVersionCode();
    }

    public static String getDownloadIp(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String host = PingUtils.parseHostOfUrl(url);
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        // Five probes within a 10-second deadline run on the calling thread, so this call can
        // block for about that long.
        String str = PingUtils.ping(5, 10, host);
        return PingUtils.parseIpFromPing(str);
    }

    public static String getPackageName(){
        if (TextUtils.isEmpty(packageName)) {
            packageName = WsgSecInfo.packageName();
        }
        return packageName;
    }

    public static String getModel() {
        return WsgSecInfo.model();
    }

    public static String getBrand() {
        return WsgSecInfo.brand();
    }
}
