/*
 * Gives a process-wide check of whether the GPS provider is switched on. The singleton is built
 * once, under a lock, on the first getInstance call. It keeps that caller's application context,
 * or the context itself when there is none, and ignores contexts passed later.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.content.Context;
import android.location.LocationManager;

/**
 * Watches the location providers' switches (GPS on/off) for the location strategies.
 */
public class SensorMonitor {
    private static volatile SensorMonitor sInstance;
    private final Context mContext;

    private SensorMonitor(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static SensorMonitor getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SensorMonitor.class) {
                if (sInstance == null) {
                    sInstance = new SensorMonitor(context);
                }
            }
        }
        return sInstance;
    }

    public void init() {
    }

    public void destroy() {
    }

    public boolean isGpsEnabled() {
        try {
            LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            // A missing LocationManager, or any error thrown while asking, counts as GPS off.
            return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Throwable e) {
            return false;
        }
    }
}
