/*
 * Reports whether the app has been granted coarse location permission, checked against the
 * application context; fine location is not checked.
 */
package com.didi.loc.business;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class Util {
    public static boolean isHasLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context.getApplicationContext(),
                android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
