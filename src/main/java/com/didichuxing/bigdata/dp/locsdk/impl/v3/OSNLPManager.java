package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.didichuxing.bigdata.dp.locsdk.LogHelper;
import com.didichuxing.bigdata.dp.locsdk.OSLocationWrapper;

/**
 * Fixes of Android's network provider, kept as the system NLP location (fallback and request
 * data of the network location).
 */
public class OSNLPManager {
    /**
     * At least 3000 ms between network-provider updates. The minimum distance passed with it is 0,
     * so moves of any size are reported.
     */
    private static final long MIN_TIME = 3000L;
    private static volatile OSNLPManager sInstance;

    private Context mContext;
    private LocationManager mLocationManager;
    private volatile OSLocationWrapper mNLPLocation;
    private boolean mStarted;

    public static OSNLPManager getInstance() {
        if (sInstance == null) {
            synchronized (OSNLPManager.class) {
                if (sInstance == null) {
                    sInstance = new OSNLPManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Runs on the main looper (see start). It keeps only the newest fix, stamped with the
     * wall-clock time it arrived, not the fix's own time.
     */
    private final LocationListener mListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                mNLPLocation = new OSLocationWrapper(location, System.currentTimeMillis());
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public void init(Context context) {
        // The application context is kept so that the singleton does not hold on to an Activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressLint("MissingPermission")
    public synchronized void start() {
        // A repeated start is a no-op. A start before init has no LocationManager and does
        // nothing.
        if (mStarted || mLocationManager == null) {
            return;
        }
        try {
            // On a device without a network provider mStarted stays false, so a later start tries
            // again.
            if (mLocationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME, 0, mListener,
                        Looper.getMainLooper());
                mStarted = true;
            }
        } catch (Throwable e) {
            // A missing location permission (SecurityException) ends up here and leaves mStarted
            // false.
            LogHelper.logBamai("OSNLPManager start " + e);
        }
    }

    public synchronized void stop() {
        if (!mStarted || mLocationManager == null) {
            return;
        }
        try {
            mLocationManager.removeUpdates(mListener);
        } catch (Throwable e) {
            LogHelper.logBamai("OSNLPManager stop " + e);
        }
        mStarted = false;
        // After stop, getOriginNLPLocation returns null until a new update arrives, never a fix
        // from before the stop.
        mNLPLocation = null;
    }

    /**
     * Null before the first fix and after stop.
     */
    public OSLocationWrapper getOriginNLPLocation() {
        return mNLPLocation;
    }
}
