/*
 * Decides whether location access is usable by combining the runtime location permissions with the
 * system location mode setting. isPermissionAllowTraceUpload adds a background-location condition
 * on top of that. Failures while reading a permission or the setting are caught and turned into
 * sentinel values instead of being thrown.
 */
package com.didi.vdr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.didichuxing.security.safecollector.WsgSecInfo;

public class PermissionUtils {

    public static int checkSystemPermission(Context context, String permission) {
        try {
            return ContextCompat.checkSelfPermission(context, permission);
        } catch (Exception e) {
            //ignore
        }
        // -1 equals PackageManager.PERMISSION_DENIED, so a failed check reads as denied.
        return -1;
    }

    public static boolean isLocationSwitchOff(Context context) {
        // Only mode 0 counts as off; a read failure (-1) or any unlisted mode counts as on.
        return (getLocationSwitchLevel(context) == 0);
    }


    public static boolean isLocPermissionOrLocSwitchOff(Context context) {
        return !isLocationPermissionGranted(context) || isLocationSwitchOff(context);
    }

    public static boolean isLocationPermissionGranted(Context ctx) {
        // Either the fine or the coarse permission is enough.
        return checkSystemPermission(ctx, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
                || checkSystemPermission(ctx, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressLint("WrongConstant")
    public static int getLocationSwitchLevel(Context context) {
        int mode = 0;
        try {
            mode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            // Modes 0 to 3 pass through unchanged, and the default branch returns any other stored
            // value as is.
            switch (mode) {
                case 3:
                    // 高精度模式
                    mode = 3;
                    break;
                case 2:
                    // 节电模式
                    mode = 2;
                    break;
                case 1:
                    // 仅传感器模式
                    mode = 1;
                    break;
                case 0:
                    // 关闭定位
                    mode = 0;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // -1 marks that the setting could not be read.
            mode = -1;
        }
        return mode;
    }

    public static boolean isPermissionAllowTraceUpload(Context context) {
        if (context == null) {
            return false;
        }

        boolean locSwitchOff = PermissionUtils.isLocPermissionOrLocSwitchOff(context);
        if (locSwitchOff) {
            return false;
        }

        // Upload is allowed on P or older (a build whose codename is "Q" is excluded), when
        // background location is not denied, or when WsgSecInfo.isBackgroundBoolean reports false.
        boolean allowNonFatal = (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && !"Q".equals(Build.VERSION.CODENAME)) ||
                PermissionUtils.checkSystemPermission(context, "android.permission.ACCESS_BACKGROUND_LOCATION") != PackageManager.PERMISSION_DENIED || !WsgSecInfo.isBackgroundBoolean(context);

        return allowNonFatal;
    }
}
